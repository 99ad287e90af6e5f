package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 等级标准
 */
public class LevelStandardBean implements Serializable {

}
