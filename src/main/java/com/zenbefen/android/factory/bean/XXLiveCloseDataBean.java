/*
 * Groups figures for a finished broadcast: a duration, like and audience counts, and a map of
 * score entries keyed by string. All are set through setters with no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 直播结束后的统计
 */
public class XXLiveCloseDataBean implements Serializable {
    /**
     * Duration is the only numeric field here and reads 0 until set, while the string counts stay
     * null.
     */
    private int duration;
    private String likes;
    private String audience_num;
    /**
     * The map is stored by reference, so later changes to the caller's map show through getScores.
     */
    private Map<String, ModXXScoreBean> scores;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public Map<String, ModXXScoreBean> getScores() {
        return scores;
    }

    public void setScores(Map<String, ModXXScoreBean> scores) {
        this.scores = scores;
    }
}
