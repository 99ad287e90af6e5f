/*
 * Serializable record for one carousel entry: seven string fields with paired getters and setters
 * and no checks, so any field is null until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 轮播内容
 */
public class XXBean implements Serializable {
    private String id;
    private String title;
    /**
     * Raw text, not parsed into a date here.
     */
    private String create_time;
    /**
     * outlink sits beside module_id and content_fromid; this class does not say which one a caller
     * follows.
     */
    private String outlink;
    private String content_fromid;
    private String module_id;
    /**
     * The image address is stored unchanged and may be null.
     */
    private String indexpic;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
