/*
 * Declares paged fetches of system, notice and comment messages, each delivered as a list of beans
 * through an ArrayRCB.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.bean.CommentMessageBean;
import com.lorvotra.core.bean.LatestMessageBean;
import com.lorvotra.core.bean.NoticeMessageBean;
import com.lorvotra.core.bean.SystemMessageBean;
import com.lorvotra.core.http.res.ArrayRCB;

import java.util.List;

public interface MessageRestEngine {
    void getSystemMessage(int page, ArrayRCB<SystemMessageBean> rcb);

    void getNoticeMessage(int page, ArrayRCB<NoticeMessageBean> rcb);

    void getCommentMessage(int page, ArrayRCB<CommentMessageBean> rcb);

    /**
     * Takes an existing list of LatestMessageBean as input alongside the callback, instead of a
     * page number.
     */
    void getLatestMessageInfo(List<LatestMessageBean> list,
                              ArrayRCB<LatestMessageBean> rcb);

}
