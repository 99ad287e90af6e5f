/*
 * Holds the upload token ResumableIO sends as the token form field; null is sent as an empty
 * value.
 */
package com.zenbefen.xxqiniusdklibrary.auth;

/**
 * 上传凭证
 */
public class Authorizer {

    private String uploadToken;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
