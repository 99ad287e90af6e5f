package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 收到的礼物
 */
public class MyGiftBean implements Serializable {

}
