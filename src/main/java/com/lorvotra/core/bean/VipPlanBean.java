package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 会员方案
 */
public class VipPlanBean implements Serializable {

}
