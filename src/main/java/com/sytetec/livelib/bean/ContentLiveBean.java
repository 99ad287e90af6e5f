/*
 * Turns a generic ContentBean into the live-room bean. The shared fields are copied and the room
 * fields are read from its "data" map. The static helpers copy, text and number are package-level
 * and also used by ContentLiveRecordBean.parse.
 */
package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.ContentBean;

import cn.zenbefen.utils.json.JsonUtil;

import java.util.Map;

/**
 * 直播内容: a content of type live. The room fields come at the top level from live/room_detail/,
 * and under "data" in content lists (parse).
 */
public class ContentLiveBean extends ContentBean {
    private int room_id;
    private String group_id;
    private String screen_mode;
    private int audience_num;
    private boolean source_config;

    /** The content with its data fields read, or null for no content. */
    public static ContentLiveBean parse(ContentBean content) {
        if (content == null) {
            return null;
        }
        // A bean that already is a ContentLiveBean is returned as it is, not copied.
        if (content instanceof ContentLiveBean) {
            return (ContentLiveBean) content;
        }
        ContentLiveBean bean = new ContentLiveBean();
        copy(content, bean);
        // A missing or non-map data leaves room_id and audience_num at 0, the strings null and
        // source_config false.
        Map<?, ?> data = content.getData() instanceof Map ? (Map<?, ?>) content.getData() : null;
        if (data != null) {
            bean.room_id = number(data.get("room_id"));
            bean.group_id = text(data.get("group_id"));
            bean.screen_mode = text(data.get("screen_mode"));
            bean.audience_num = number(data.get("audience_num"));
            // Only a real Boolean TRUE counts, so the string "true" gives false.
            bean.source_config = Boolean.TRUE.equals(data.get("source_config"));
        }
        return bean;
    }

    /**
     * Copies just the six shared fields, leaving the data fields to each parse method.
     */
    static void copy(ContentBean from, ContentBean to) {
        to.setId(from.getId());
        to.setType(from.getType());
        to.setTitle(from.getTitle());
        to.setCover(from.getCover());
        to.setCreate_time(from.getCreate_time());
        to.setUser(from.getUser());
    }

    static String text(Object value) {
        // A null value stays null rather than becoming "null". A number such as 5 becomes "5".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Numbers are truncated by intValue, so 3.7 gives 3. Strings are parsed, so "12" gives 12.
     * Null and unparseable text such as "abc" give 0.
     */
    static int number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getScreen_mode() {
        return screen_mode;
    }

    public int getAudience_num() {
        return audience_num;
    }

    public boolean isSource_config() {
        return source_config;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
