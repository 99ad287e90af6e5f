package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 积分等级
 */
public class PointGradeBean implements Serializable {

}
