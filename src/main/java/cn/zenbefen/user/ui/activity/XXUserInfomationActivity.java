/*
 * Lets the user edit their profile (nickname, location, signature, birthday, sex and avatar),
 * prefilled from a UserBean passed in the launching intent under "user". A new avatar comes from
 * the camera or the gallery, goes through a crop activity, and is then uploaded through
 * QiniuManager; the name the upload returns replaces the avatar field. Both the toolbar save
 * button and the back key call matchEdit to compare the form with the original user, and only a
 * detected change leads to save. save validates the name, builds a JSON body and sends it through
 * UserRestEngine.updateProfile, finishing only on success. The fields sex, avatar and imgName
 * carry state between listener callbacks and separate activity results.
 */
package cn.zenbefen.user.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.usermanager.R;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXFileManager;
import com.lorvotra.core.rest.UserRest;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料信息
 */
public class XXUserInfomationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Sex codes are sent as "sex" in the update body and compared with UserBean.getSex(); any
     * stored value other than 1 or 2 checks the unknown button.
     */
    private static final int GENDER_UNKNOW = 0;
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;
    private ImageView iv_cover;

    private EditText ed_name;
    private EditText ed_location;
    private EditText et_sign;
    private TextView tv_birthday;
    private RadioGroup rg_sex;

    private RadioButton rb_male;
    private RadioButton rb_female;
    private RadioButton rb_unknow;

    /**
     * Holds only the profile section header; see EditInfo.init.
     */
    private EditInfo mEditInfo;
    private UserRestEngine userRestEngine;

    /**
     * Guards the one-time setup in onResume, so returning from the camera, gallery or crop screens
     * keeps the user's edits instead of reloading the original values.
     */
    private boolean isInit;

    /**
     * Request codes matched in onActivityResult; both the camera and gallery results start a crop
     * that comes back with RESULT_CUT_IMAGE.
     */
    private static final int RESULT_TAKE_PHOTO = 1001;
    private static final int RESULT_CHOOSE_IMAGE = 1002;
    private static final int RESULT_CUT_IMAGE = 1003;

    /**
     * sex follows the checked radio button through onCheckedChanged. avatar starts as the original
     * avatar and is overwritten only by a finished upload. imgName first holds the camera file
     * name, then the crop output URI string, which is the last fallback when the crop result
     * carries no URI.
     */
    private int sex;
    private String avatar;
    private String imgName;

    /**
     * Baseline for matchEdit; matchEdit may rewrite its birthday to "" when it is empty or the
     * text "null".
     */
    private UserBean oldUser;
    /**
     * The errno value in a failed update's JSON message that shows the prohibited-word toast.
     */
    public static final int ERRNO_PROHIBIT_WORD=5110;

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_user_information;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_location = (EditText) findViewById(R.id.ed_location);
        et_sign = (EditText) findViewById(R.id.et_sign);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        rb_unknow = (RadioButton) findViewById(R.id.rb_unknow);

        rg_sex.setOnCheckedChangeListener(this);
        iv_cover.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);

        // EditInfo.init looks views up through the activity, so it has to run after the layout has
        // been inflated here.
        mEditInfo = new EditInfo(this);
        mEditInfo.init();

        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isInit) {
            isInit = true;

            setToolbarBackEnabled(true);
            setToolbarTitle(getString(R.string.xx_user_information_title_edit));
            setToolbarRightButton(getString(R.string.xx_user_information_btn_save), this);

            // Profile fields are filled only when a user was passed; matchEdit and save still read
            // oldUser later.
            oldUser = (UserBean) getIntent().getSerializableExtra("user");
            if (oldUser != null) {
                ed_name.setText(oldUser.getNick_name());
                ed_location.setText(oldUser.getLocation());
                et_sign.setText(oldUser.getSign());
                String birthday = oldUser.getBirthday();
                // The empty branch also covers a null birthday, so the text view never shows
                // "null".
                if (TextUtils.isEmpty(birthday))
                    tv_birthday.setText("");
                else
                    tv_birthday.setText(birthday);

                avatar = oldUser.getAvatar();
                // The avatar is stored as a name or URL and loaded asynchronously; a failed load
                // leaves the layout's default image in place.
                if (!TextUtils.isEmpty(avatar)) {
                    ImageUtil.get(this).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (bitmap != null)
                                iv_cover.setImageBitmap(bitmap);
                        }
                    });
                }

                sex = oldUser.getSex();
                if (sex == GENDER_MALE)
                    rb_male.setChecked(true);
                else if (sex == GENDER_FEMALE)
                    rb_female.setChecked(true);
                else {
                    rb_unknow.setChecked(true);
                }
            }
        }

        // Runs on every resume, not only the first, so the input method reconnects to the name and
        // location fields after returning from another screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.restartInput(ed_name);
        imm.restartInput(ed_location);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and imgName keeps its last value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_TAKE_PHOTO:
                    // imgName was set in openChooseImage when the camera option was picked, so the
                    // photo is read back from that temp folder file.
                    if (imgName != null) {
                        Uri imageUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), imgName));
                        // The URI returned by getImageUriDegree is used as both the crop input and
                        // output, so the crop writes over that same file.
                        Uri cropUri = ImageUtil.get(this).getImageUriDegree(imageUri, new File(XXFileManager.get().getTempFolder()), UIManager.get().getScreenWidth(), UIManager.get().getScreenHeight());
                        // Stored so the crop result can fall back to it if the crop app returns no
                        // data.
                        imgName = cropUri.toString();
                        ActivityManager.get().startActivityForResult(this, ImageUtil.getCutCropImageIntent(cropUri, cropUri, UIManager.get().getCutImageWidth(), UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
                    }
                    break;
                case RESULT_CHOOSE_IMAGE:
                    // A RESULT_OK gallery pick is expected to carry data with the chosen image
                    // URI.
                    Uri imgUri = data.getData();
                    if (imgUri != null) {
                        imgName = imgUri.toString();
                        try {
                            //裁剪头像，临时文件，注意路径唯一
                            File temp = File.createTempFile("img", ".itmp", new File(XXFileManager.get().getTempFolder()));
                            Uri out = Uri.fromFile(temp);
                            // The crop writes into this new temp file, and imgName points at it
                            // for the fallback in RESULT_CUT_IMAGE.
                            imgName = out.toString();
                            startActivityForResult(ImageUtil.getCutCropImageIntent(imgUri, out, UIManager.get().getCutImageWidth(), UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case RESULT_CUT_IMAGE:
                    // Resolves the cropped image in order: the result's data URI, then an
                    // EXTRA_OUTPUT extra, then imgName. Nothing is uploaded if all three are
                    // missing.
                    if (data != null || imgName != null) {
                        Uri uri = data != null ? data.getData() : null;
                        if (uri == null && data != null && data.getExtras() != null && data.getExtras().get(MediaStore.EXTRA_OUTPUT) != null) {
                            uri = Uri.parse(data.getExtras().get(MediaStore.EXTRA_OUTPUT).toString());
                        }
                        if (uri == null && imgName != null) {
                            uri = Uri.parse(imgName);
                        }
                        if (uri != null) {
                            // Copied into a final local so the anonymous listener can show the
                            // local image once the upload finishes.
                            final Uri img=uri;
                            ProgressHold.showLoading(XXUserInfomationActivity.this, R.string.xx_user_information_upload_avatar_task);
                            // avatar changes only in onFinish, so a failed upload keeps the
                            // previous avatar and matchEdit sees no avatar change.
                            QiniuManager.get(this).uploadImg(4, uri, new UploadListener() {
                                @Override
                                public void onProgress(long current, long total) {

                                }

                                @Override
                                public void onFinish(String name) {
                                    ProgressHold.hideLoading();
                                    // The preview comes from the local cropped file, while avatar
                                    // stores the server-side name that is later sent in save.
                                    setAvatarByUri(img);
                                    avatar = name;
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ProgressHold.hideLoading();
                                    CustomToast.makeText(XXUserInfomationActivity.this, R.string.xx_user_information_upload_avatar_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onStart(UploadTaskExecutor executor, String type) {

                                }
                            });

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the chosen local image as a round bitmap into the avatar view once decoding completes.
     */
    private void setAvatarByUri(Uri img) {
        ImageUtil.get(ctx).getRoundImageBitmap(img, new ImageUtil.CustomImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(Bitmap bitmap) {
                iv_cover.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Routes clicks for the avatar, birthday and toolbar save button; the save button is
     * registered in onResume.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_cover) {
            openChooseImage();
        } else if (viewId == R.id.tv_birthday) {
            showTimeDialog();
        } else if (viewId == R.id.btn_toolbar_right) {
            if (matchEdit()) {
                save();
            } else {
                // When nothing changed, no request is sent, yet the success toast is still shown
                // before closing.
                CustomToast.makeText(this, R.string.xx_user_information_update_profile_success, Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * Three independent checks; an id that matches none of the buttons leaves sex unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_male)
            sex = GENDER_MALE;
        if (checkedId == R.id.rb_female)
            sex = GENDER_FEMALE;

        if (checkedId == R.id.rb_unknow)
            sex = GENDER_UNKNOW;
    }

    /**
     * Accepts a name that is not empty and has at most 10 characters. For example, an 11-character
     * name focuses the field, shows the too-long toast and returns false. The name is not trimmed,
     * so a name of only spaces passes.
     */
    boolean verify() {
        boolean result = false;
        String name = ed_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ed_name.requestFocus();
            CustomToast.makeText(this, R.string.xx_user_information_input_name_tips, Toast.LENGTH_SHORT, true).show();
        } else if (name.length() > 10) {
            ed_name.requestFocus();
            CustomToast.makeText(this, R.string.xx_user_information_input_name_too_long_tips, Toast.LENGTH_SHORT, true).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sets the title label of the included layout_edit_info section; mContext is kept but not
     * read.
     */
    class EditInfo {
        View view_parent;
        Context mContext;
        TextView tv_tag;

        public EditInfo(Context context) {
            mContext = context;
        }

        void init() {
            view_parent = findViewById(R.id.layout_edit_info);
            tv_tag = (TextView) view_parent.findViewById(R.id.tv_item_title);
            tv_tag.setText(R.string.xx_user_information_tag_profile);
        }
    }

    /**
     * Item 0 starts the camera and item 1 the gallery chooser; any other index does nothing.
     */
    private void openChooseImage() {
        final String[] image_choose = getResources().getStringArray(R.array.image_choose);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.xx_user_information_dialog_change_avatar).setItems(image_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The timestamp-based name is also kept in imgName so onActivityResult can
                        // find the photo, because the camera writes to the EXTRA_OUTPUT URI and
                        // may return no data.
                        imgName = String.valueOf(System.currentTimeMillis()) + ".itmp";
                        //下面这句指定调用相机拍照后的照片存储的路径
                        File file = new File(XXFileManager.get().getTempFolder(), imgName);
                        Uri imageUri = Uri.fromFile(file);
                        Intent takePhotoIntent = ImageUtil.getTakePhotoIntent();
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        ActivityManager.get().startActivityForResult(XXUserInfomationActivity.this, takePhotoIntent, RESULT_TAKE_PHOTO);
                        break;
                    case 1:
                        ActivityManager.get().startActivityForResult(XXUserInfomationActivity.this, ImageUtil.getImageChooserIntent(getString(R.string.xx_user_information_dialog_choose_media_image_title)), RESULT_CHOOSE_IMAGE);
                        break;
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        setDialogDividerColor(dialog);
    }

    /**
     * Opens a date picker on the date currently shown; text that parseSimpleStr2Date cannot parse,
     * such as an empty field, starts the picker on today.
     */
    void showTimeDialog() {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The month from the picker is zero-based, the same as Calendar.MONTH used to open
                // the dialog, and is passed unchanged to TimeUtil.parseDate2Str.
                tv_birthday.setText(TimeUtil.parseDate2Str(year, month, dayOfMonth));
            }
        };
        Date date = TimeUtil.parseSimpleStr2Date(tv_birthday.getText().toString());
        if (date == null)
            date = new Date();
        Calendar mCalendar;
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mCalendar
                .get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns true when the form differs from oldUser. Avatar, name, sex and location are checked
     * first, then birthday and signature. Name and location are compared untrimmed, but the
     * signature is trimmed: a stored sign "hi" against an input of "hi " counts as unchanged.
     */
    private boolean matchEdit() {
        boolean result = true;
        if (TextUtils.equals(oldUser.getAvatar(), avatar) && TextUtils.equals(oldUser.getNick_name(), ed_name.getText().toString()) && oldUser.getSex() == sex && TextUtils.equals(oldUser.getLocation(), ed_location.getText().toString())) {
            // Brings an empty or literal "null" stored birthday to "", so it matches an untouched
            // empty birthday field instead of always counting as a change.
            if (TextUtils.isEmpty(oldUser.getBirthday()) || TextUtils.equals("null", oldUser.getBirthday())) {
                oldUser.setBirthday("");
            }

            if (TextUtils.equals(oldUser.getBirthday(), tv_birthday.getText().toString()) && TextUtils.equals(oldUser.getSign(), et_sign.getText().toString().trim()))
                result = false;
        }

        return result;
    }


    /**
     * Sends the update only when verify passes; the activity finishes only in onSuccess, so a
     * failed request keeps the screen open with the edits intact.
     */
    void save() {
        if (verify()) {
            String name = ed_name.getText().toString();
            String location = ed_location.getText().toString();
            String birthday = tv_birthday.getText().toString();
            String sign = et_sign.getText().toString().trim();

            try {
                JSONObject user = new JSONObject();
                user.put("nick_name", name);
                user.put("sex", sex);
                user.put("location", location);
                // An empty birthday is left out of the body instead of being sent as "". With
                // org.json, putting a null avatar removes that key as well.
                if (!TextUtils.isEmpty(birthday))
                    user.put("birthday", birthday);
                user.put("avatar", avatar);
                user.put("sign", sign);
                userRestEngine.updateProfile(user, new ObjectRCB<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        CustomToast.makeText(XXUserInfomationActivity.this, R.string.xx_user_information_update_profile_success, Toast.LENGTH_SHORT).show();
                        // The returned bean replaces the user held by UserManager before the
                        // screen closes.
                        UserManager.get().updateUser(userBean);
                        finish();
                    }

                    @Override
                    public void onError(NetCode code) {
                        DeBugLog.i("-----修改用户资料-code:" + code.msg);
                        // A non-empty msg is parsed as JSON, and only errno 5110 shows a toast.
                        // Any other errno, or a msg that is not JSON, shows nothing. An empty msg
                        // shows the generic failure toast.
                        if (!TextUtils.isEmpty(code.msg)) {
                            try {
                                JSONObject errMsg = new JSONObject(code.msg);
                                if (errMsg.has("errno") && errMsg.getInt("errno") == ERRNO_PROHIBIT_WORD) {
                                    CustomToast.makeText(XXUserInfomationActivity.this, R.string.xx_user_information_prohibit_word, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CustomToast.makeText(XXUserInfomationActivity.this, R.string.xx_user_information_update_profile_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With unsaved changes, asks first: the positive button calls save, which closes only on
     * success, and the negative button closes without saving. With no changes it closes at once.
     */
    @Override
    public void onBackPressed() {
        if (matchEdit()) {
            String title = getString(R.string.xx_user_information_dialog_title_default);
            String message = getString(R.string.xx_user_information_edit_modify_tips);
            String btnP = getString(R.string.xx_user_information_dialog_btn_save);
            String btnN = getString(R.string.xx_user_information_dialog_btn_cancel);
            showDialog(title, message, btnP, btnN, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    save();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

}
