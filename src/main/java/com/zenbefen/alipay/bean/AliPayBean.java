/*
 * Holds the en_words value returned by the sign request; the Alipay manager appends it to the
 * order string as the signature.
 */
package com.zenbefen.alipay.bean;

import cn.zenbefen.base.bean.BaseBean;

public class AliPayBean extends BaseBean {

    private String en_words;

    public String getEn_words() {
        return en_words;
    }

    public void setEn_words(String en_words) {
        this.en_words = en_words;
    }

    @Override
    public String toString() {
        return "AliPayBean{" +
                "en_words='" + en_words + '\'' +
                '}';
    }
}
