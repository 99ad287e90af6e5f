package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 相册照片
 */
public class PhotoBean implements Serializable {

}
