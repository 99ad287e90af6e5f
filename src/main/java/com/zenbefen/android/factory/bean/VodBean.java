/*
 * Serializable record for one on-demand item, holding display text, images, a playback address and
 * several ids. All of these are strings with plain getters and setters. Nothing is parsed or
 * validated, so the is_audio flag, duration and every id keep their raw text and may be null until
 * set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 点播节目（或栏目）：标题、图片、播放地址，is_audio 为 1 时是音频
 */
public class VodBean implements Serializable {
    private String id;
    private String title;
    private String brief;
    private String indexpic;
    /**
     * icon is kept separately from indexpic; the choice between them is left to callers.
     */
    private String icon;
    /**
     * The playback address is stored as given; a null or empty value is not rejected here.
     */
    private String video;
    /**
     * Stored as text, so any test of its audio value is a string comparison, not a numeric one.
     */
    private String is_audio;
    /**
     * Raw string; this class fixes no unit or format for it.
     */
    private String duration;
    private String column_id;
    /**
     * content_url sits beside module_id, content_fromid, bundle_id and content_id; none of these
     * is derived from another here.
     */
    private String content_url;
    private String module_id;
    private String content_fromid;
    private String bundle_id;
    private String content_id;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
}
