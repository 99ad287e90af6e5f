/*
 * Serializable record for one spot list row. Most fields are raw strings, while time_status,
 * enable, adcdsp_pos and cdsp are primitives that read 0 or false until set. An ad row
 * additionally keeps a live View object, which is held outside serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 现场（直播活动）；time_status 0 未开始、1 直播中、2 已结束，style 2 为视频直播
 */
public class SpotBean implements Serializable {
    private String id;
    private String title;
    /**
     * start_time and start_time_show are two separate strings; neither is parsed or derived from
     * the other here.
     */
    private String start_time;
    private String start_time_show;
    /**
     * clickCount is text, so counting or sorting by it needs a parse first, which fails on null.
     */
    private String clickCount;
    private String live_type;
    private String status;
    private String indexPic;
    private String outlink;
    private String style;
    /**
     * Primitive int, so a bean built without setting it reads 0, which the class comment maps to
     * not started.
     */
    private int time_status;
    /**
     * Reads false until setEnable is called.
     */
    private boolean enable;
    /**
     * Reads 0 when unset, so a missing position cannot be told apart from position 0.
     */
    private int adcdsp_pos;
    private boolean cdsp;
    /** The ad's own view, for an ad row (cdsp). */
    private transient android.view.View cdspView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time_show() {
        return start_time_show;
    }

    public void setStart_time_show(String start_time_show) {
        this.start_time_show = start_time_show;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getTime_status() {
        return time_status;
    }

    public void setTime_status(int time_status) {
        this.time_status = time_status;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getAdcdsp_pos() {
        return adcdsp_pos;
    }

    public void setAdcdsp_pos(int adcdsp_pos) {
        this.adcdsp_pos = adcdsp_pos;
    }

    public boolean isCdsp() {
        return cdsp;
    }

    public void setCdsp(boolean cdsp) {
        this.cdsp = cdsp;
    }

    /**
     * Returns null on a bean restored from serialized form, because the field is transient and
     * android View is not serializable.
     */
    public android.view.View getCdspView() {
        return cdspView;
    }

    public void setCdspView(android.view.View cdspView) {
        this.cdspView = cdspView;
    }
}
