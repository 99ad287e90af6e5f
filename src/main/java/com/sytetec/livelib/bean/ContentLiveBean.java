package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.ContentBean;

import java.util.Map;

/**
 * 直播内容: a content of type live, with the room fields of its "data".
 */
public class ContentLiveBean extends ContentBean {
    private String room_id;
    private String screen_mode;
    private int audience_num;
    private boolean source_config;

    /** The content with its data fields read, or null for no content. */
    public static ContentLiveBean parse(ContentBean content) {
        if (content == null) {
            return null;
        }
        ContentLiveBean bean = new ContentLiveBean();
        copy(content, bean);
        Map<?, ?> data = content.getData() instanceof Map ? (Map<?, ?>) content.getData() : null;
        if (data != null) {
            bean.room_id = text(data.get("room_id"));
            bean.screen_mode = text(data.get("screen_mode"));
            bean.audience_num = number(data.get("audience_num"));
            bean.source_config = Boolean.TRUE.equals(data.get("source_config"));
        }
        return bean;
    }

    static void copy(ContentBean from, ContentBean to) {
        to.setId(from.getId());
        to.setType(from.getType());
        to.setTitle(from.getTitle());
        to.setCover(from.getCover());
        to.setCreate_time(from.getCreate_time());
        to.setUser(from.getUser());
    }

    static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getRoom_id() {
        return room_id;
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
}
