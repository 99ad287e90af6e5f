/*
 * Collects a live-stream booking (date, hour slot, title, description and a background image) and
 * submits it in two network steps. initView binds the views, initData fills in the nickname and
 * avatar from UserManager and sets up the date popup and the hour LoopView, and initListener sends
 * every tap to onClick. The background image comes from the camera or the gallery, is cropped
 * through onActivityResult, and its final Uri is kept in imgUri. submitInfo validates the fields
 * and uploads imgUri through QiniuManager. When that upload finishes, updateInfo posts the
 * booking; on success it posts an EventBean and closes the screen.
 */
package cn.zenbefen.user.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.bruce.pickerview.LoopScrollListener;
import com.bruce.pickerview.LoopView;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.zenbefen.usermanager.R;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXFileManager;
import com.lorvotra.core.rest.UserRest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XXUserLiveBookingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "XXUserLiveBookingActiviy";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; both the
     * camera branch and the gallery branch go on to RESULT_CUT_IMAGE.
     */
    private static final int RESULT_TAKE_PHOTO = 1011;
    private static final int RESULT_CHOOSE_IMAGE = 1012;
    private static final int RESULT_CUT_IMAGE = 1013;

    private ImageView xxLiveBookingHeader;
    private TextView xxLiveBookingName;
    private TextView xxLiveBookingDate; // yyyy-MM-dd
    private TextView xxLiveBookingTime; //0:00-1:00
    /**
     * The view is looked up on every call instead of being cached in initView; only submitInfo
     * reads it.
     */
    private EditText getXxLiveBookingTitle(){
        return (EditText)findViewById(R.id.xx_live_booking_title);
    }
    private EditText getXxLiveBookingContent(){
        return (EditText)findViewById(R.id.xx_live_booking_content);
    }
    private ImageView xxLiveBookingBg;
    private Button xxLiveBookingSubmit;

    private DatePickerPopWin datePickerPopWin;
    private TextView xxLiveBookingTimeCancel;
    private TextView xxLiveBookingTimeConfirm;
    private LoopView loopView;
    /**
     * Uri of the cropped background image, which only the RESULT_CUT_IMAGE branch sets; submitInfo
     * refuses to submit while it is null.
     */
    private Uri imgUri;
    /**
     * Index into times of the slot last scrolled to in loopView. It starts at 0, the same as
     * setInitPosition(0), so confirming without scrolling picks "6:00-7:00".
     */
    private int timeChoose;
    private InputMethodManager imm;
    private UserRestEngine userRestEngine;
    private LinearLayout xxLiveBookingTimeLayout;
    private LinearLayout xxLiveBookingLayout;

    /**
     * Hour slots shown in loopView. submitInfo takes the text before '-' as the start hour, so
     * every entry must keep the H:MM-H:MM form.
     */
    private String[] times = {
            "6:00-7:00",
            "7:00-8:00",
            "8:00-9:00",
            "9:00-10:00",
            "10:00-11:00",
            "11:00-12:00",
            "12:00-13:00",
            "13:00-14:00",
            "14:00-15:00",
            "15:00-16:00",
            "16:00-17:00",
            "17:00-18:00",
            "18:00-19:00",
            "19:00-20:00",
            "20:00-21:00",
            "21:00-22:00",
            "22:00-23:00",
            "23:00-24:00"
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventBean eventBean) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so no events are delivered to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_livebook_activity;
    }

    @Override
    protected void initView() {
        xxLiveBookingHeader = (ImageView) findViewById(R.id.xx_live_booking_header);
        xxLiveBookingName = (TextView) findViewById(R.id.xx_live_booking_name);
        xxLiveBookingDate = (TextView) findViewById(R.id.xx_live_booking_date);
        xxLiveBookingTime = (TextView) findViewById(R.id.xx_live_booking_time);
        xxLiveBookingBg = (ImageView) findViewById(R.id.xx_live_booking_bg);
        xxLiveBookingSubmit = (Button) findViewById(R.id.xx_live_booking_submit);
        loopView = (LoopView)findViewById(R.id.loop_view);
        xxLiveBookingTimeLayout = (LinearLayout) findViewById(R.id.xx_live_booking_time_layout);
        xxLiveBookingTimeCancel = (TextView) findViewById(R.id.xx_live_booking_time_cancel);
        xxLiveBookingTimeConfirm = (TextView) findViewById(R.id.xx_live_booking_time_confirm);
        xxLiveBookingLayout = (LinearLayout) findViewById(R.id.xx_live_booking_layout);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        setToolbarTitle("直播权限");
        setToolbarBackEnabled(true);
        // Reads the nickname and the avatar URL from the current user bean held by UserManager.
        xxLiveBookingName.setText(UserManager.get().getUserBean().getNick_name());
        setCoverAndAvator(UserManager.get().getUserBean().getAvatar());
        datePickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Builds the date text from the raw ints with no zero padding; for example, 2017,
                // 3 and 5 give "2017-3-5". submitInfo later passes this text to
                // TimeUtil.forISOTime.
                xxLiveBookingDate.setText(year + "-" + month + "-" + day);
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#999999"))//color of confirm button
                .minYear(2016) //min year in loop
                .maxYear(2018) // max year in loop
                .showDayMonthYear(false) // shows like dd mm yyyy
                .dateChose("2016-12-23") // date chose when init popwindow
                .build();
        // A non-looping list that starts at the first slot. Each scroll stop stores the index in
        // timeChoose, and only the confirm button copies it into xxLiveBookingTime.
        loopView.setInitPosition(0);
        loopView.setCanLoop(false);
        loopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                timeChoose = item;
            }
        });
        loopView.setTextSize(25);
        loopView.setDataList(getList());
    }

    /**
     * Copies times into a new list for loopView.setDataList.
     */
    public List<String> getList() {
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            mList.add(times[i]);
        }
        return mList;
    }

    /**
     * Loads the avatar as a round image, 100dp square. A null or empty avatar leaves the header
     * ImageView as the layout defines it.
     */
    private void setCoverAndAvator(String avatar) {
        //用户头像
        if (!TextUtils.isEmpty(avatar)) {
            int anchorSize = UIManager.dpToPx(100);
            ImageUtil.get(xxLiveBookingHeader.getContext()).displayRoundImageViewByUrl(xxLiveBookingHeader, avatar, anchorSize, anchorSize);
        }
    }

    @Override
    protected void initListener() {
        xxLiveBookingDate.setOnClickListener(this);
        xxLiveBookingTime.setOnClickListener(this);
        xxLiveBookingTimeCancel.setOnClickListener(this);
        xxLiveBookingTimeConfirm.setOnClickListener(this);
        xxLiveBookingLayout.setOnClickListener(this);
        xxLiveBookingBg.setOnClickListener(this);
        xxLiveBookingSubmit.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        // One listener serves all seven views and dispatches by id; every branch except the outer
        // layout first closes the soft keyboard.
        int viewId = v.getId();
        if (viewId == R.id.xx_live_booking_date) {
            hideSoftInput();
            datePickerPopWin.showPopWin(XXUserLiveBookingActivity.this);
        } else if (viewId == R.id.xx_live_booking_time) {
            hideSoftInput();
            // Shows the overlay that holds loopView and its cancel and confirm buttons.
            setTimeVisibility(true);
        } else if (viewId == R.id.xx_live_booking_time_cancel) {
            hideSoftInput();
            setTimeVisibility(false);
        } else if (viewId == R.id.xx_live_booking_time_confirm) {
            hideSoftInput();
            setTimeVisibility(false);
            // The slot text is copied only on confirm, so cancel leaves the previously chosen time
            // on screen.
            if (timeChoose >= 0) {
                xxLiveBookingTime.setText(times[timeChoose]);
            }
        } else if (viewId == R.id.xx_live_booking_layout) {
            // Tapping the surrounding layout closes the time overlay, just as cancel does.
            setTimeVisibility(false);
        } else if (viewId == R.id.xx_live_booking_bg) {
            hideSoftInput();
            openChooseImage();
        } else if (viewId == R.id.xx_live_booking_submit) {
            hideSoftInput();
            submitInfo();
        }
    }

    /**
     * Reads all four fields and shows the same empty-info toast whether a field is blank, still
     * holds placeholder text, or no image has been cropped.
     */
    public void submitInfo(){
        String date = xxLiveBookingDate.getText().toString();
        String time = xxLiveBookingTime.getText().toString();
        String title = getXxLiveBookingTitle().getText().toString();
        String content = getXxLiveBookingContent().getText().toString();
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
            CustomToast.makeText(this,getString(R.string.xx_live_booking_empty_info),Toast.LENGTH_SHORT).show();
            return;
        }
        // Date or time text that still contains 请 counts as not chosen, and a null imgUri also
        // blocks submission.
        if (date.contains("请") || time.contains("请") || imgUri == null){
            CustomToast.makeText(this,getString(R.string.xx_live_booking_empty_info),Toast.LENGTH_SHORT).show();
            return;
        }
        // This local array shadows the times field. Example: date "2017-3-5" and time "9:00-10:00"
        // give "9:00", so forISOTime receives "2017-3-5 9:00:00"; only the start of the slot is
        // sent.
        String[] times = time.split("-");
        String mTime = TimeUtil.forISOTime(date + " " + times[0] + ":00");
        // The loading indicator stays up through both network steps; uploadImg's onError or one of
        // updateInfo's callbacks hides it.
        ProgressHold.showLoading(this,getString(R.string.xx_live_booking_upload));
        uploadImg(imgUri,title,content,mTime);
    }

    /**
     * Switches the time overlay between VISIBLE and GONE; a layout that is INVISIBLE is left
     * unchanged by either call.
     */
    public void setTimeVisibility(boolean isShow){
        if (isShow){
            if (xxLiveBookingTimeLayout.getVisibility() == View.GONE){
                xxLiveBookingTimeLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if (xxLiveBookingTimeLayout.getVisibility() == View.VISIBLE){
                xxLiveBookingTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uploads the image through QiniuManager, passing the argument 4 through as it is, and chains
     * updateInfo from onFinish; start and progress events are ignored.
     */
    public void uploadImg(Uri uri,final String title,final String content,final String mTime) {
        QiniuManager.get(this).uploadImg(4, uri, new UploadListener() {
            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String path) {

            }

            @Override
            public void onProgress(long current, long max) {

            }

            @Override
            public void onFinish(String name) {
                DeBugLog.d(TAG, "图片上传成功:" + name);
                // Strips the fixed URL prefix so that only the rest of the name is sent as the
                // cover; a name without that prefix passes through unchanged.
                if (name.contains("http://7xsrfw.com2.z0.glb.qiniucdn.com/")) {
                    name = name.replaceAll("http://7xsrfw.com2.z0.glb.qiniucdn.com/", "");
                }
                String coverName = name;
                updateInfo(coverName,title,content,mTime);
            }

            @Override
            public void onError(int code, String msg) {
                // Hides the loading indicator that submitInfo started, leaving the form filled so
                // submit can be tapped again.
                ProgressHold.hideLoading();
                DeBugLog.e(TAG, "uploadImg_onError:" + "code:" + code + "  msg:" + msg + "\nmyClass:" + getClass().getSimpleName());
                CustomToast.makeText(XXUserLiveBookingActivity.this, getString(R.string.xx_live_booking_submit_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the cover name, title, content and ISO start time to liveNotices; both outcomes hide
     * the loading indicator that submitInfo started.
     */
    public void updateInfo(String cover,final String title,final String content,final String mTime){
        userRestEngine.liveNotices(cover, title, content, mTime, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ProgressHold.hideLoading();
                DeBugLog.d(TAG,"onSuccess() called with: jsonObject = [" + jsonObject + "]");
                CustomToast.makeText(XXUserLiveBookingActivity.this,"预约提交成功",Toast.LENGTH_SHORT).show();
                // Posts an EventBean with code 2 and "ok" to any registered EventBus subscribers,
                // then finishes the activity.
                EventBus.getDefault().post(new EventBean(2,"ok"));
                XXUserLiveBookingActivity.this.finish();
            }

            @Override
            public void onError(NetCode code) {
                ProgressHold.hideLoading();
                // On failure the screen stays open with all input and imgUri kept.
                CustomToast.makeText(XXUserLiveBookingActivity.this,"预约提交失败",Toast.LENGTH_SHORT).show();
                DeBugLog.d(TAG,"onError() called with: code = [" + code + "]");
            }
        });
    }

    /**
     * Lists the items of R.array.image_choose. Index 0 starts the camera, index 1 opens the
     * gallery chooser, and any other index does nothing.
     */
    private void openChooseImage() {
        String[] image_choose = getResources().getStringArray(R.array.image_choose);

        Dialog dialog = new AlertDialog.Builder(this).setTitle("上传背景图片").setItems(image_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera writes to a timestamp-named file in the temp folder. imgName
                        // keeps that file name so RESULT_TAKE_PHOTO can rebuild the same Uri,
                        // because that branch reads the photo from the file, not from the returned
                        // Intent.
                        imgName = String.valueOf(System.currentTimeMillis()) + ".itmp";
                        File file = new File(XXFileManager.get().getTempFolder(), imgName);
                        Uri imageUri = Uri.fromFile(file);
                        Intent takePhotoIntent = ImageUtil.getTakePhotoIntent();
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        ActivityManager.get().startActivityForResult(XXUserLiveBookingActivity.this, takePhotoIntent, RESULT_TAKE_PHOTO);
                        break;
                    case 1:
                        ActivityManager.get().startActivityForResult(XXUserLiveBookingActivity.this, ImageUtil.getImageChooserIntent("选择图库工具"), RESULT_CHOOSE_IMAGE);
                        break;
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        setDialogDividerColor(dialog);
    }

    /**
     * Shared between the picker and onActivityResult. It first holds a bare file name (camera) and
     * later the Uri string of the crop target; RESULT_CUT_IMAGE falls back to it when the crop
     * result carries no Uri.
     */
    private String imgName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves imgUri and the displayed background unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_TAKE_PHOTO:
                if (imgName != null) {
                    Uri imageUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), imgName));
                    // getImageUriDegree returns a new Uri for the photo, given the temp folder and
                    // the screen size. imgName switches to that Uri's string, and the crop uses
                    // the same Uri as both input and output, with width and height both set to
                    // getCutImageWidth.
                    Uri degreeUri = ImageUtil.get(this).getImageUriDegree(imageUri, new File(XXFileManager.get().getTempFolder()), cn.zenbefen.utils.manager.UIManager.get().getScreenWidth(), cn.zenbefen.utils.manager.UIManager.get().getScreenHeight());
                    imgName = degreeUri.toString();
                    ActivityManager.get().startActivityForResult(this, ImageUtil.getCutCropImageIntent(degreeUri, degreeUri, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth(), cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
                }
                break;
            case RESULT_CHOOSE_IMAGE:
                // This local imgUri shadows the field; the field is set only after cropping.
                Uri imgUri = data.getData();
                if (imgUri != null) {
                    imgName = imgUri.toString();
                    try {
                        // The crop writes to a fresh temp file; an IOException here is only
                        // printed, and no crop starts. Example: a cut width of 1200 requests 400
                        // by 300 output, with ratio arguments 4 and 3.
                        File temp = File.createTempFile("img", ".itmp", new File(XXFileManager.get().getTempFolder()));
                        Uri out = Uri.fromFile(temp);
                        imgName = out.toString();
                        startActivityForResult(ImageUtil.getCutImageIntent(imgUri, out, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth() / 3, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth() / 4, 4, 3), RESULT_CUT_IMAGE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case RESULT_CUT_IMAGE:
                // Resolves the crop result Uri in this order: the Intent's data, then an
                // EXTRA_OUTPUT extra, then imgName, the crop target set before the crop began.
                if (data != null || imgName != null) {
                    Uri uri = data != null ? data.getData() : null;
                    if (uri == null && data != null && data.getExtras() != null && data.getExtras().get(MediaStore.EXTRA_OUTPUT) != null) {
                        uri = Uri.parse(data.getExtras().get(MediaStore.EXTRA_OUTPUT).toString());
                    }
                    if (uri == null && imgName != null) {
                        uri = Uri.parse(imgName);
                    }
                    if (uri != null) {
                        // imgUri is assigned before decoding, so it keeps this Uri even when no
                        // bitmap can be read and only the failure toast shows.
                        this.imgUri = uri;
                        Bitmap bitmap = ImageUtil.getBitmapFromUri(this, uri);
                        if (bitmap != null) {
                            xxLiveBookingBg.setImageBitmap(bitmap);
                        }else{
                            CustomToast.makeText(this,"选择图片失败,请重试",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever EditText has focus.
     */
    public void hideSoftInput(){
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
