package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播回看内容: a content of type live_record. The replay fields come at the top level from
 * record/, and under "data" in content lists (parse).
 */
public class ContentLiveRecordBean extends ContentBean {
    private int room_id;
    private int audience_num;
    private int duration;
    private List<String> videos;

    /** The content with its data fields read, or null for no content. */
    public static ContentLiveRecordBean parse(ContentBean content) {
        if (content == null) {
            return null;
        }
        if (content instanceof ContentLiveRecordBean) {
            return (ContentLiveRecordBean) content;
        }
        ContentLiveRecordBean bean = new ContentLiveRecordBean();
        ContentLiveBean.copy(content, bean);
        Map<?, ?> data = content.getData() instanceof Map ? (Map<?, ?>) content.getData() : null;
        if (data != null) {
            bean.room_id = ContentLiveBean.number(data.get("room_id"));
            bean.audience_num = ContentLiveBean.number(data.get("audience_num"));
            bean.duration = ContentLiveBean.number(data.get("duration"));
            if (data.get("videos") instanceof List) {
                bean.videos = new ArrayList<String>();
                for (Object video : (List<?>) data.get("videos")) {
                    bean.videos.add(String.valueOf(video));
                }
            }
        }
        return bean;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getAudience_num() {
        return audience_num;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** The replay's video addresses; the first is played. */
    public List<String> getVideos() {
        return videos;
    }
}
