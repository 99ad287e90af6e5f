package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 会员权益
 */
public class PermissionBean implements Serializable {

}
