package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 评论消息
 */
public class CommentMessageBean implements Serializable {

}
