/*
 * Upload option holding the file's MIME type, JPEG unless reassigned.
 */
package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * 上传的附加参数（文件类型）
 */
public class PutExtra {

    public String mimeType = "image/jpeg";
}
