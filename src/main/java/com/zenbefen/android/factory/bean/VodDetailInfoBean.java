/*
 * Serializable holder of grade, name, brief and indexpic strings, with plain getters and setters
 * and no validation.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 点播栏目的介绍：评分、名称、简介和图片
 */
public class VodDetailInfoBean implements Serializable {
    /**
     * grade is a string, so showing it as a rating or comparing scores needs a numeric parse,
     * which fails on null or non-numeric text.
     */
    private String grade;
    private String name;
    private String brief;
    private String indexpic;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
