/*
 * Builds a share card off-screen, renders it to a PNG and offers it for sharing on a filtered set
 * of platforms. initView picks a card layout from whether the bundle has "pic_url", then fills it
 * in setDataToView. Two flags, one for the cover image and one for the QR area, gate nextAction,
 * which renders the card only once both are set. On success the rendered bytes and saved path go
 * back into the shared bundle and the image is previewed; on failure the screen closes with a
 * toast.
 */
package com.zenbefen.android.factory.picshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenbefen.android.factory.CompShareBaseActivity;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.utils.ShareCommonUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.inter.LoadingImageListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 描述：生成-图片分享
 */
public class CompPictureShare2Activity extends CompShareBaseActivity {
    private static final int QRCODE_IMG_WIDTH = 200;

    private ImageView ivPicCard;
    private ImageView ivBack;

    private View contentLayout;
    private RoundedImageView ivIndexPic;

    /**
     * Set once the cover image has finished loading, has failed, or is not needed; one of the two
     * conditions nextAction waits for.
     */
    private boolean isLoaded = false;
    /**
     * Set once the QR area is filled; the other condition nextAction waits for.
     */
    private boolean isEncode = false;

    @Override
    protected void initView() {
        super.initView();
        ivPicCard = (ImageView) findViewById(R.id.share_pic_card);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        // The progress dialog opened here stays up until the render callback in nextAction
        // dismisses it.
        if (null != bundle) {
            DialogUtil.showProgress(mActivity, getString(R.string.picture_generating), false);
            String imgUrl = bundle.getString("pic_url");
            int resId;
            // A non-empty "pic_url" selects the layout with a cover image; otherwise the text-only
            // layout is used, which setDataToView fills with a subtitle instead.
            if (!TextUtils.isEmpty(imgUrl)) {
                resId = R.layout.share_pic_content_card_2;
            } else {
                resId = R.layout.share_pic_content_card_2_pure;
            }
            // Passing the decor view as parent with attachToRoot false gives the card layout
            // params without adding it to the screen; it exists only to be rendered into a bitmap.
            contentLayout = LayoutInflater.from(mActivity).inflate(resId, (ViewGroup) this.getWindow().getDecorView(),
                    false);
            setDataToView(contentLayout, bundle);
        } else {
            ToastUtil.showToast(mActivity, "参数错误！");
            finish();
        }

        ivBack.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.share_picture_layout2;
    }

    @Override
    protected void initFuncPlats() {

    }

    @Override
    protected void initIconResMap() {
        iconResMap.put(SharePlatform.SHARE_POSTER, R.drawable.share_style9_pic);
        iconResMap.put(SharePlatform.SHARE_PICTURE, R.drawable.share_common_picture);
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
    protected ArrayList<IShare> getSharePlats() {
        // Returns an empty list, never null, when the source list is null or empty.
        ArrayList<IShare> oriPlats = ShareUtils.getSharePlats(mActivity);
        ArrayList<IShare> plats = new ArrayList<>();
        if (null != oriPlats && oriPlats.size() > 0) {
            for (IShare plat : oriPlats) {
                // Message, email, save-picture and poster entries are dropped, so none of them can
                // be chosen for the generated image.
                if (TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_MESSAGE)) {
                    //屏蔽短信
                    continue;
                } else if (TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_EMAIL)) {
                    //屏蔽邮箱
                    continue;
                } else if (TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_PICTURE)) {
                    //屏蔽保存图片
                    continue;
                } else if (TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_POSTER)) {
                    //屏蔽生成分享图片
                    continue;
                }
                plats.add(plat);
            }
        }
        return plats;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Guarantees a bundle exists so the two image-only flags below can always be stored.
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putString("wx_share_is_bitmap", "1");
        bundle.putBoolean("only_image", true);
    }

    @Override
    protected void initIconSize() {
        // Leaves a margin of toDip(50) on each side and splits the rest into four items. If WIDTH
        // is 1080, toDip(50) is 150 and toDip(15) is 45: layoutWidth = 780, itemWidth = 195,
        // iconWidth = 195 - 90 = 105. Integer division drops any remainder.
        int layoutWidth = Variable.WIDTH - (ShareCommonUtil.toDip(50) * 2);
        itemPadding = ShareCommonUtil.toDip(15);
        itemWidth = layoutWidth / 4;
        iconWidth = itemWidth - itemPadding * 2;
        itemTopPadding = ShareCommonUtil.toDip(15);
        fontSize = 12;
        fontTextColor = ContextCompat.getColor(mActivity, R.color.pic_share_menu_text);
    }

    private void nextAction() {
        // Both flags can be set from the image loader callback as well as from setDataToView, so
        // the check and the render start happen under the activity's lock.
        synchronized (this) {
            if (isLoaded && isEncode) {
                // The millisecond timestamp gives each render its own file name in the picture
                // save directory.
                String imagePath = Util.getPicSavePath() + System.currentTimeMillis() + ".png";

                GeneratePictureManager.getInstance().setSavePath(imagePath).generate(contentLayout, new GeneratePictureManager.OnGenerateListener() {
                    @Override
                    public void onGenerateFinished(Throwable e, Bitmap bitmap, String imagePath) {
                        DialogUtil.dismissProgress();
                        // A render counts as successful only with no error and a non-null bitmap;
                        // anything else closes the screen.
                        if (null == e && null != bitmap) {
                            if (null != bundle) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output; the bytes are stored under "bitmap" for platforms that
                                // share image data rather than a file.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] bitmapByte = baos.toByteArray();
                                bundle.putByteArray("bitmap", bitmapByte);
                                bundle.putString("pic_path", imagePath);
                            }
                            ivPicCard.setImageBitmap(bitmap);
                        } else {
                            ToastUtil.showToast(mActivity, getString(R.string.picture_generate_fail));
                            finish();
                        }
                    }
                });
            }
        }
    }

    private void setDataToView(View rootView, Bundle data) {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.pic_share_title);
        ImageView ivQrcode = (ImageView) rootView.findViewById(R.id.pic_share_qrcode);
        ImageView ivLogo = (ImageView) rootView.findViewById(R.id.pic_share_logo);

        ivLogo.setImageResource(R.drawable.app_logo);
        tvTitle.setText(data.getString("title"));

        // Declared final because the loader callbacks below read it to pick the resource type.
        final String imgUrl = data.getString("pic_url");
        if (!TextUtils.isEmpty(imgUrl)) {
            ivIndexPic = (RoundedImageView) rootView.findViewById(R.id.pic_share_indexpic);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoaderUtil.loadingImg(mActivity, imgUrl, new LoadingImageListener() {
                    @Override
                    public <T> void onResourceReady(T t) {
                        // The cast relies on the loader delivering a GifDrawable for URLs ending
                        // in "gif" and a Bitmap for everything else; a mismatch throws
                        // ClassCastException.
                        if (imgUrl.endsWith("gif")) {
                            GifDrawable glideGifDrawable = (GifDrawable) t;
                            ivIndexPic.setImageDrawable(glideGifDrawable);
                        } else {
                            Bitmap resBit = (Bitmap) t;
                            ivIndexPic.setImageBitmap(resBit);
                        }
                        isLoaded = true;
                        nextAction();
                    }

                    @Override
                    public void onLoadFailed() {
                        // A failed download still marks the image as loaded, so the card is
                        // rendered with the default cover instead of waiting forever.
                        ivIndexPic.setImageResource(R.drawable.share_pic_cover_default);
                        isLoaded = true;
                        nextAction();
                    }
                });
            } else {
                isLoaded = true;
                nextAction();
            }
        } else {
            // This view exists only in the text-only layout, so the subtitle is set only on this
            // branch.
            TextView tvSubTitle = (TextView) rootView.findViewById(R.id.pic_share_sub_title);
            Util.setText(tvSubTitle, data.getString("sub_title"));

            // Nothing needs to be downloaded here, so the image condition is met at once;
            // nextAction still waits for the QR flag set below.
            isLoaded = true;
            nextAction();
        }

        String contentUrl = data.getString("content_url");
        // With a content URL the QR slot shows a bundled drawable. Either way, the QR condition is
        // then marked done.
        if (!TextUtils.isEmpty(contentUrl)) {
            ivQrcode.setImageResource(R.drawable.share_pic_2_qrcode);
            isEncode = true;
            nextAction();
        } else {
            isEncode = true;
            nextAction();
        }
    }
}
