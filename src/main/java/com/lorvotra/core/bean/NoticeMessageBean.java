package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 通知消息
 */
public class NoticeMessageBean implements Serializable {

}
