package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.ContentBean;

import java.util.Map;

/**
 * 直播回看内容: a content of type live_record, with the replay fields of its "data".
 */
public class ContentLiveRecordBean extends ContentBean {
    private String room_id;
    private int audience_num;
    private int duration;

    /** The content with its data fields read, or null for no content. */
    public static ContentLiveRecordBean parse(ContentBean content) {
        if (content == null) {
            return null;
        }
        ContentLiveRecordBean bean = new ContentLiveRecordBean();
        ContentLiveBean.copy(content, bean);
        Map<?, ?> data = content.getData() instanceof Map ? (Map<?, ?>) content.getData() : null;
        if (data != null) {
            bean.room_id = ContentLiveBean.text(data.get("room_id"));
            bean.audience_num = ContentLiveBean.number(data.get("audience_num"));
            bean.duration = ContentLiveBean.number(data.get("duration"));
        }
        return bean;
    }

    public String getRoom_id() {
        return room_id;
    }

    public int getAudience_num() {
        return audience_num;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
