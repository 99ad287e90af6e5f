package com.lorvotra.core.bean;


/**
 * 内容详情
 */
public class ContentDetailBean extends ContentBean {

}
