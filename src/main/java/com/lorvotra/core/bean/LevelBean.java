package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 等级
 */
public class LevelBean implements Serializable {

}
