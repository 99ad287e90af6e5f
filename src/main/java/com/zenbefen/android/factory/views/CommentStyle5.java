/*
 * Renders one comment row: avatar, nickname, like state and count, body text, publish time, a
 * nested reply list and a report link. initView binds the inflated children, and setData fills
 * them from a CommentBean after the base class has done its own setup. The like state comes from
 * stored support records for the current user, or for the anonymous id when no token is set. It is
 * written back onto the bean with setPraise, so the bean agrees with what the row shows.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.XMSubCommentListAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.ExpandedRecyclerView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentStyle5 extends CommentBaseView {
    private CircleImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvCommentContent;
    private TextView tvPublishTime;
    private TextView tvReplyComment;
    private TextView tvReportComment;
    private ExpandedRecyclerView rvSubComment;
    private XMSubCommentListAdapter subCommentAdapter;
    /**
     * Drawables and text colours for the unliked and liked states; setData reads these fields
     * rather than the constants, so a subclass can change them.
     */
    protected int zan_common = R.drawable.comment_list_unpraise;
    protected int zan_pressed = R.drawable.comment_list_praised;
    protected int zanNumColor = 0xff333333;
    protected int zanNumPressColor = 0xFFFF7E0E;

    public CommentStyle5(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.news_detail_14_comment_item, null);
        addView(view);
    }

    @Override
    public void initView() {
        super.initView();
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        commentZanLl = (LinearLayout) findViewById(R.id.comment_zan_ll);
        commentZanImg = (ImageView) findViewById(R.id.comment_zan_img);
        commentZanNum = (TextView) findViewById(R.id.comment_zan_num);
        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        tvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        tvReplyComment = (TextView) findViewById(R.id.tv_reply_comment);
        tvReportComment = (TextView) findViewById(R.id.tv_report_comment);
        rvSubComment = (ExpandedRecyclerView) findViewById(R.id.rv_sub_comment);
        // Replies stack vertically, and nested scrolling is off so the inner list does not take
        // scroll gestures from the outer comment list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSubComment.setLayoutManager(linearLayoutManager);
        rvSubComment.setNestedScrollingEnabled(false);
    }

    @Override
    public void setData(final CommentBean bean, int hotSize, int totalSize, int position, boolean isSupportHot) {
        super.setData(bean, hotSize, totalSize, position, isSupportHot);
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), ivAvatar, R.drawable.user_default_icon);
        Util.setText(tvNickName, bean.getNickName());
        ArrayList<SupportBean> zanNum;
        // An empty token means no login, so support records are looked up under the anonymous user
        // id instead of the logged-in one.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            zanNum = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
        } else {
            zanNum = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        }
        // Any stored record counts as liked: the like row is set disabled, the bean is flagged and
        // the pressed icon and colour are shown. Both branches set every one of these properties,
        // so a row bound again with a different comment keeps none of the old like state.
        if (zanNum != null && zanNum.size() > 0) {
            commentZanLl.setEnabled(false);
            commentZanLl.setClickable(true);
            bean.setPraise(true);
            ThemeUtil.setImageResource(mContext, commentZanImg, zan_pressed);
            commentZanNum.setTextColor(zanNumPressColor);
        } else {
            commentZanLl.setEnabled(true);
            commentZanLl.setClickable(true);
            bean.setPraise(false);
            ThemeUtil.setImageResource(mContext, commentZanImg, zan_common);
            commentZanNum.setTextColor(zanNumColor);
        }
        // A missing like count is shown as 0 rather than as an empty label.
        Util.setText(commentZanNum, TextUtils.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
        Util.setText(tvCommentContent, bean.getContent());
        String publishTime = bean.getPubTime();
        if (!TextUtils.isEmpty(publishTime)) {
            // seconds to milliseconds
            publishTime += "000";
            // For example a pubTime of 1500000000 becomes 1500000000000 before formatting; an
            // empty pubTime leaves the time label untouched.
            Util.setText(tvPublishTime, DataConvertUtil.standard_MixList(ConvertUtils.toLong(publishTime)));
        }

        List<CommentBean> commentBeans = bean.getReplies();
        // A new adapter is built on every bind from the replies, the parent comment id and its
        // total; with no replies the list is set GONE so it takes no space.
        if (!ListUtils.isEmpty(commentBeans)) {
            Util.setVisibility(rvSubComment, View.VISIBLE);
            subCommentAdapter = new XMSubCommentListAdapter(mContext, commentBeans, bean.getId(), bean.getTotal());
            rvSubComment.setAdapter(subCommentAdapter);
        } else {
            Util.setVisibility(rvSubComment, View.GONE);
        }
        // The listener is replaced on each bind and captures the current bean, then opens the
        // report page with the comment id under the key id.
        tvReportComment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "CompReportStyle1", null), "", "", bundle);
            }
        });
    }

    /**
     * Both overrides return the same values as zan_pressed and zanNumPressColor, giving the base
     * class the liked drawable and count colour.
     */
    @Override
    protected int getPraiseDrawable() {
        return R.drawable.comment_list_praised;
    }

    @Override
    protected int getZanNumPressColor() {
        return 0xFFFF7E0E;
    }
}
