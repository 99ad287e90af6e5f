/*
 * Configures the style-9 share sheet: a row of sharing platforms taken from ShareUtils, plus a
 * second row of function buttons chosen by boolean flags from the launch bundle. The base activity
 * drives the calls. initParams must run before initFuncPlats, because the flags it reads decide
 * which function entries get built. Both rows share iconResMap, and initFuncPlats rewrites the
 * collection icon in it from collectState. setViewListener sizes the items through initIconSize,
 * binds both rows, records the platform the user picks into iShare, and makes the cancel text and
 * the root layout close the sheet.
 */
package com.zenbefen.android.factory;

import android.view.View;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.utils.ShareCommonUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.func.CopyLink;
import com.zenbefen.android.factory.utils.func.Font;
import com.zenbefen.android.factory.utils.func.ShareCollection;
import com.zenbefen.android.factory.utils.func.VoiceSetting;
import com.zenbefen.android.factory.utils.func.XMReport;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * 分享Activity
 */
public class CompShareStyle9Activity extends CompShareBaseActivity {


    /**
     * Each flag defaults to false, so a function button appears only when the bundle asks for it.
     */
    private boolean showCopyLink = false;
    private boolean showCollection = false;
    private boolean showFontSetting = false;
    private boolean showVoiceSetting = false;
    private boolean showReport = false;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.share_style9_layout;
    }

    @Override
    protected void initIconResMap() {
        // Maps each platform constant to its drawable for both rows to look up; initFuncPlats
        // later overwrites the collection entry to match the saved state.
        iconResMap.put(SharePlatform.SHARE_PICTURE, R.drawable.share_common_picture);
        iconResMap.put(SharePlatform.SHARE_POSTER, R.drawable.share_style9_pic);
        iconResMap.put(SharePlatform.SHARE_SINA, R.drawable.share_style_9_sina);
        iconResMap.put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);
        iconResMap.put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
        iconResMap.put(SharePlatform.SHARE_QQ, R.drawable.share_style9_qq);
        iconResMap.put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);
        iconResMap.put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_style9_weixin);
        iconResMap.put(SharePlatform.SHARE_FACEBOOK, R.drawable.share_common_facebook);
        iconResMap.put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_style9_friend);
        iconResMap.put(SharePlatform.SHARE_DINGTALK, R.drawable.share_common_dingtalk);
        iconResMap.put(SharePlatform.SHARE_FONT, R.drawable.share_style9_font);
        iconResMap.put(SharePlatform.SHARE_COLLECTION, R.drawable.share_style9_collection);
        iconResMap.put(SharePlatform.SHARE_NIGNTMODE, R.drawable.share_8_night);
        iconResMap.put(SharePlatform.SHARE_COPYLINK, R.drawable.share_style9_link);
        iconResMap.put(SharePlatform.SHARE_NEW_REPORT, R.drawable.share_style9_report);
        iconResMap.put(SharePlatform.SHARE_BRIGHTNESS, R.drawable.share_bright);
        iconResMap.put(SharePlatform.SHARE_ID_CARD, R.drawable.share_id_card);
        iconResMap.put(SharePlatform.SHARE_VOICE, R.drawable.share_style9_voice);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // With no bundle every flag stays false and the function row ends up empty. The font and
        // report keys differ from the field names, so callers must use showFont and showNewReport.
        if (bundle != null) {
            showCopyLink = bundle.getBoolean("showCopyLink", false);
            showCollection = bundle.getBoolean("showCollection", false);
            showFontSetting = bundle.getBoolean("showFont", false);
            showVoiceSetting = bundle.getBoolean("showVoiceSetting", false);
            showReport = bundle.getBoolean("showNewReport", false);
        }
    }

    @Override
    protected void initFuncPlats() {
        super.initFuncPlats();
        // A fresh list replaces whatever the base class put into mFuncPlats, so the function row
        // holds only the entries added below, in this order: copy link, collection, font, voice,
        // report.
        mFuncPlats = new ArrayList<>();
        if (showCopyLink) {
            CopyLink copyLink = new CopyLink(mActivity);
            copyLink.setPlatName("复制链接");
            mFuncPlats.add(copyLink);
        }

        if (showCollection) {
            ShareCollection collection = new ShareCollection(mActivity, id);
            // A collectState of "1" marks the item as already collected, so the button gets the
            // cancel label and the collected icon. Any other value, including null, gets the plain
            // collect label and icon.
            if ("1".equals(collectState)) {
                collection.setPlatName("取消收藏");
                iconResMap.put(SharePlatform.SHARE_COLLECTION, R.drawable.share_style9_collected);
            } else {
                collection.setPlatName("收藏");
                iconResMap.put(SharePlatform.SHARE_COLLECTION, R.drawable.share_style9_collection);
            }
            mFuncPlats.add(collection);
        }

        if (showFontSetting) {
            Font font = new Font(mActivity);
            font.setPlatName("字体设置");
            mFuncPlats.add(font);
        }

        if (showVoiceSetting) {
            VoiceSetting voiceSetting = new VoiceSetting(mActivity);
            voiceSetting.setPlatName("语音设置");
            mFuncPlats.add(voiceSetting);
        }

        if (showReport) {
            XMReport report = new XMReport(mActivity);
            report.setPlatName("举报");
            mFuncPlats.add(report);
        }
    }

    @Override
    protected ArrayList<IShare> getSharePlats() {
        // Builds a new list on each call by copying from ShareUtils, so the repeated calls in
        // setViewListener each get a separate instance.
        ArrayList<IShare> mSharePlats = new ArrayList<IShare>();
        mSharePlats.addAll(ShareUtils.getSharePlats(mActivity));
        return mSharePlats;
    }

    @Override
    protected void initIconSize() {
        ArrayList<IShare> shareList = ShareUtils.getSharePlats(mActivity);
        // Falls back to four columns when no platform is configured, which keeps the divisions
        // below from dividing by zero. Example: with 5 platforms and a width of 1080, itemWidth is
        // 1080 / 5 = 216.
        int size = 4;
        if (!ListUtils.isEmpty(shareList)) {
            size = shareList.size();
        }
        itemWidth = Variable.WIDTH / size;
        itemPadding = ShareCommonUtil.toDip(15);
        // The icon gets its column's share of ShareVariable.WIDTH minus 30 dp, which leaves 15 dp
        // on each side and matches itemPadding.
        iconWidth = ShareVariable.WIDTH / size - ShareCommonUtil.toDip(30);
        itemTopPadding = ShareCommonUtil.toDip(20);
        fontSize = 12;
        fontTextColor = ColorUtil.getColor("#353847");
    }

    @Override
    protected void setViewListener() {
        // Sizes must be computed before the rows are bound, since the setIconSize calls below read
        // them.
        initIconSize();
        if (mShareView != null) {
            // An empty platform list hides the share row instead of leaving a blank strip.
            if (getSharePlats() == null || getSharePlats().size() == 0) {
                ShareCommonUtil.setVisibility(mShareView, View.GONE);
            } else {
                ShareCommonUtil.setVisibility(mShareView, View.VISIBLE);
                mShareView.setData(this, iconResMap, getSharePlats(), bundle, "1".equals(isFullVideo));
                mShareView.setIconSize(itemWidth, iconWidth, fontSize,
                        fontTextColor, itemPadding, itemTopPadding);
                // Keeps the platform the user tapped in the iShare field shared with the base
                // class.
                mShareView.setiShareCallBack(new CompShareView.IShareCallBack() {
                    @Override
                    public void next(IShare _iShare) {
                        iShare = _iShare;
                    }
                });
            }
        }
        if (mShareFuncView != null) {
            // Hidden when initFuncPlats produced no entries, for example when no show flag was
            // set.
            if (mFuncPlats == null || mFuncPlats.size() == 0) {
                ShareCommonUtil.setVisibility(mShareFuncView, View.GONE);
            } else {
                mShareFuncView.setData(iconResMap, bundle, mFuncPlats);
                mShareFuncView.setIconSize(iconWidth, fontSize, itemPadding);

                // The listener is attached only when one has been set.
                if (mFuncListener != null) {
                    mShareFuncView.setFuncListener(mFuncListener);
                }
            }
        }
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping anywhere on the root layout closes the sheet, the same as the cancel text does.
        mShareRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reapplies sizes to both rows. The function row here also receives itemWidth, the text
        // color and the top padding, which the earlier call did not pass.
        mShareView.setIconSize(itemWidth, iconWidth, fontSize,
                fontTextColor, itemPadding, itemTopPadding);
        mShareFuncView.setIconSize(itemWidth, iconWidth, fontSize,
                fontTextColor, itemPadding, itemTopPadding);
    }

}
