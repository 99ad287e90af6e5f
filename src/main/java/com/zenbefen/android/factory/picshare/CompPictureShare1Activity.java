/*
 * Share screen that turns the passed content into a picture card before sharing. initView inflates
 * a card that is never attached to the screen and fills in the title, app logo and app name. It
 * then starts two tasks: loading the cover image and encoding content_url into a QR code. Each
 * task sets its flag and calls nextAction. The call that finds both flags set renders the card to
 * a PNG file, stores the bytes and path in the bundle and shows the picture. initParams marks the
 * share as image-only, and getSharePlats removes the SMS, email and picture-generation platforms.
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
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.utils.ShareCommonUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.zxingutil.CodeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CompPictureShare1Activity extends CompShareBaseActivity {

    private View contentLayout;
    private RoundedImageView ivIndexPic;
    private ImageView ivPicCard;
    /**
     * Side length in pixels, used for both the width and the height of the QR bitmap.
     */
    private static final int QRCODE_IMG_WIDTH = 200;

    @Override
    protected void initView() {
        super.initView();
        ivPicCard = (ImageView) findViewById(R.id.share_pic_card);
        // Without a bundle there is no content to draw, so the screen closes right away.
        if (bundle != null) {
            DialogUtil.showProgress(mActivity, getString(R.string.picture_generating), false);
            // The decor view only supplies layout params; the card is never attached, and serves
            // only as the source for the generated picture.
            contentLayout = LayoutInflater.from(mActivity)
                    .inflate(R.layout.share_pic_content_card, (ViewGroup) getWindow().getDecorView(), false);
            setDataToView(contentLayout, bundle);
        } else {
            ToastUtil.showToast(mActivity, "参数错误！");
            finish();
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.share_picture_layout;
    }

    @Override
    protected void initFuncPlats() {

    }

    @Override
    protected ArrayList<IShare> getSharePlats() {
        ArrayList<IShare> oriPlats = ShareUtils.getSharePlats(mActivity);
        ArrayList<IShare> plats = new ArrayList<>();
        if (oriPlats != null && oriPlats.size() > 0) {
            for (IShare plat : oriPlats) {
                if (!TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_MESSAGE)
                        && !TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_EMAIL)
                        && !TextUtils.equals(plat.getPlatSign(), SharePlatform.SHARE_PICTURE)) {//不显示短信和邮件和生成图片
                    plats.add(plat);
                }
            }
        }
        return plats;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("wx_share_is_bitmap", "1");
        bundle.putBoolean("only_image", true);
    }

    @Override
    protected void initIconSize() {
        // Four items per row across the screen minus a 50 dp margin on each side. For example, if
        // toDip(50) gives 150 and toDip(15) gives 45 on a 1080 px screen, the row is 780 px, each
        // item 195 px and each icon 105 px.
        int layoutWidth = Variable.WIDTH - ShareCommonUtil.toDip(50) * 2;
        itemPadding = ShareCommonUtil.toDip(15);
        itemWidth = layoutWidth / 4;
        iconWidth = itemWidth - itemPadding * 2;
        itemTopPadding = ShareCommonUtil.toDip(15);
        fontSize = 12;
        fontTextColor = ContextCompat.getColor(mActivity, R.color.pic_share_menu_text);
    }

    private boolean isLoaded = false;
    private boolean isEncode = false;

    //下载图片和生成二维码完成后执行
    private void nextAction() {
        // Both task callbacks call this. The lock and flag check make generation start on the call
        // that finds both tasks done.
        synchronized (this){
            if (isLoaded && isEncode) {
                // A timestamp in the name gives each generated card its own file in the picture
                // save folder.
                String imagePath = Util.getPicSavePath() + System.currentTimeMillis() + ".png";
                GeneratePictureManager.getInstance().setSavePath(imagePath)
                        .generate(contentLayout, new GeneratePictureManager.OnGenerateListener() {
                    @Override
                    public void onGenerateFinished(Throwable error, Bitmap bitmap, String picPath) {
                        DialogUtil.dismissProgress();
                        // A failed render ends the screen, since there is nothing to share.
                        if (error != null || bitmap == null) {
                            ToastUtil.showToast(mActivity, getString(R.string.picture_generate_fail));
                            finish();
                            return;
                        }
                        if (bundle != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG ignores the quality value of 100. The bytes go into the bundle
                            // under bitmap, next to pic_path, for the share platforms.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bitmapByte = baos.toByteArray();
                            bundle.putByteArray("bitmap", bitmapByte);
                            bundle.putString("pic_path", picPath);
                        }
                        ivPicCard.setImageBitmap(bitmap);
                    }
                });
            }
        }

    }

    private void setDataToView(View rootView, Bundle bundle) {
        //封面图
        ivIndexPic = (RoundedImageView) rootView.findViewById(R.id.pic_share_indexpic);
        //标题
        TextView tvTitle = (TextView) rootView.findViewById(R.id.pic_share_title);
        //logo
        ImageView ivLogo = (ImageView) rootView.findViewById(R.id.pic_share_logo);
        //从xxx分享
        TextView tvFrom = (TextView) rootView.findViewById(R.id.pic_share_from);
        //二维码
        ImageView ivQrcode = (ImageView) rootView.findViewById(R.id.pic_share_qrcode);

        ivLogo.setImageResource(R.drawable.app_logo);
        tvFrom.setText(Variable.APP_NAME);

        tvTitle.setText(bundle.getString("title"));

        //封面图处理
        final String imgUrl = bundle.getString("pic_url");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaderUtil.loadingImg(mActivity, imgUrl,
                    new LoadingImageListener() {
                        @Override
                        public <T> void onResourceReady(T resource) {
                            // The resource type follows the URL suffix: a URL ending in gif is
                            // cast to GifDrawable, and any other URL to Bitmap.
                            if (imgUrl.endsWith("gif")) {
                                GifDrawable glideGifDrawable = (GifDrawable) resource;
                                ivIndexPic.setImageDrawable(glideGifDrawable);
                            } else {
                                Bitmap resBit = (Bitmap) resource;
                                ivIndexPic.setImageBitmap(resBit);
                            }
                            isLoaded = true;
                            nextAction();
                        }

                        @Override
                        public void onLoadFailed() {
                            // A failed load still counts as loaded, with the default cover shown,
                            // so the card is generated anyway.
                            ivIndexPic.setImageResource(R.drawable.share_pic_cover_default);
                            isLoaded = true;
                            nextAction();
                        }
                    });
        } else {
            // With no cover URL, loading is marked done at once, so only the QR step remains.
            isLoaded = true;
            nextAction();
        }

        //二维码处理
        String contentUrl = bundle.getString("content_url");
        if (!TextUtils.isEmpty(contentUrl)) {
            // Encoding runs within this call. A null bitmap leaves the QR slot empty, but the card
            // is still generated.
            Bitmap image = CodeUtils.createImage(contentUrl, QRCODE_IMG_WIDTH, QRCODE_IMG_WIDTH, null);
            if (image != null) {
                ivQrcode.setImageBitmap(image);
            }
            isEncode = true;
            nextAction();
        } else {
            // Without a content URL the card is generated with no QR code.
            isEncode = true;
            nextAction();
        }
    }

}
