package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentBean implements Serializable {

}
