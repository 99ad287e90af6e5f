/*
 * Holds one enum with the two currency kinds, gold and jifen.
 */
package com.zenbefen.android.factory.constants;

/**
 * 直播模块的常量
 */
public class ModXXConstant {
    /** 送礼扣的是金币（gold）还是积分 */
    public enum CURRENCY_TYPE {
        gold, jifen
    }
}
