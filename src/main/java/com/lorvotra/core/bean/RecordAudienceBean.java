/*
 * Wraps the list of intimate users for a replay; each entry is a nested IntimatesEntity with an
 * id, nick name, avatar and username.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回放的观众（亲密用户）
 */
public class RecordAudienceBean implements Serializable {

    /**
     * Stays null until set, so readers need to handle a missing list.
     */
    private List<IntimatesEntity> intimates;

    public List<IntimatesEntity> getIntimates() {
        return intimates;
    }

    public void setIntimates(List<IntimatesEntity> intimates) {
        this.intimates = intimates;
    }

    /**
     * Entries have getters only, so other code can read their fields but cannot set them.
     */
    public static class IntimatesEntity implements Serializable {

        private String id;
        private String nick_name;
        private String avatar;
        private String username;

        public String getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }
    }

}
