package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 最新消息
 */
public class LatestMessageBean implements Serializable {

}
