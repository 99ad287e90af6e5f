package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessageBean implements Serializable {

}
