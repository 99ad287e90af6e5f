/*
 * Shows a profile card dialog for one user, with name, sign, location, follower counts, avatar and
 * sex icon, plus follow, reply and gag actions. setData fills the views from a UserBean, and
 * setRoomId or setData then restore the gag button text saved in SharedPreferences under the key
 * "room/user". Follow and gag clicks go through ActionRestEngine; their callbacks update the
 * buttons, show a toast and, for follow, tell the listener. The reply click dismisses the dialog
 * and passes an "@nick/ " mention to the listener 100 ms later.
 */
package cn.zenbefen.user.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.dialog.BaseDialog;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.usermanager.R;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.OnObjectInfoDialogListener;
import com.lorvotra.core.listener.XXOnLazyClickListener;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ActionRest;

import org.json.JSONObject;

public class XXObjectInformationDialog extends BaseDialog {
    /**
     * Name of the SharedPreferences file that holds the gag button text for each room and user.
     */
    private static final String SHARE_GAG = "gag_status";
    /**
     * Selectors for initVisibleTextView: this one reads UserBean.getLocation() and TYPE_SIGN reads
     * getSign().
     */
    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_SIGN = 1;
    private ImageView iv_sex;
    private Button btn_object_follow;
    private TextView tv_name;
    private TextView tv_profile;
    private TextView tv_location;
    private TextView tv_fansCount;
    private TextView tv_followCount;
    private ImageView iv_close;
    private Button btn_object_response;

    private Button btn_object_gag;

    private ImageView iv_icon;
    private ActionRestEngine actionRestEngine;
    private UserBean mUserBean;
    private String followOff;
    private String followOn;
    private String unfollowSuccess;
    private String unfollowFail;
    private String followSuccess;
    private String followFail;
    private OnObjectInfoDialogListener mOnObjectInfoDialogListener;
    /**
     * Defaults to true, which shows the reply button. Call the setter before setData, because
     * visibility is decided inside initData(UserBean).
     */
    private boolean isLivingRoom = true;
    /**
     * Defaults to false, which hides the gag button. Like isLivingRoom, it only takes effect on
     * the next initData(UserBean).
     */
    private boolean isHost = false;
    private String roomId;
    private SharedPreferences spf;

    public XXObjectInformationDialog(Context context) {
        super(context, R.style.XXUserObjectInformationActivityDialog);
    }

    public void setLivingRoom(boolean livingRoom) {
        isLivingRoom = livingRoom;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void setOnObjectInfoDialogListener(OnObjectInfoDialogListener objectInfoDialogListener) {
        mOnObjectInfoDialogListener = objectInfoDialogListener;
    }

    @Override
    protected void initFirst() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is changed, to 290 dp converted to pixels; the other window attributes
        // keep their values.
        lp.width = UIManager.dpToPx(290.0F);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_dialog_object_infomation;
    }

    @Override
    protected void initView() {
        btn_object_follow = (Button) findViewById(R.id.btn_object_follow);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_fansCount = (TextView) findViewById(R.id.tv_fansCount);
        tv_followCount = (TextView) findViewById(R.id.tv_followCount);
        btn_object_response = (Button) findViewById(R.id.btn_object_response);
        btn_object_gag = (Button) findViewById(R.id.btn_object_gag);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // Follow, unfollow and gag requests all go through this single engine instance.
        actionRestEngine = new ActionRest();
    }

    @Override
    protected void initData() {
        // Button and toast texts are loaded once here, so the follow callbacks can use them
        // without reading resources again.
        followOff = getContext().getString(R.string.xx_user_my_anchor_follow_off);
        followOn = getContext().getString(R.string.xx_user_my_anchor_follow_on);
        unfollowSuccess = getContext().getString(R.string.xx_user_my_anchor_un_follow_success);
        unfollowFail = getContext().getString(R.string.xx_user_my_anchor_un_follow_fail);
        followSuccess = getContext().getString(R.string.xx_user_my_anchor_follow_success);
        followFail = getContext().getString(R.string.xx_user_my_anchor_follow_fail);

        // Private per-app file that maps a room and user to the saved gag button text.
        spf = getContext().getSharedPreferences(SHARE_GAG, Context.MODE_PRIVATE);
    }

    /**
     * The flag is stored under the room and the user. With no saved entry the plain gag label is
     * shown. This needs initView and initData to have run first, because it uses the button and
     * the preferences.
     */
    private void getGag() {
        String gagDesc = getContext().getString(R.string.xx_user_my_anchor_gag);
        String gagStatus = spf.getString(gagKey(), gagDesc);
        btn_object_gag.setText(gagStatus);
    }

    /**
     * The button text is the only gag state: any text other than the plain gag label, such as the
     * saved gag status string, counts as gagged.
     */
    private boolean isGag() {
        String gagStatus = getContext().getString(R.string.xx_user_my_anchor_gag);
        String text = btn_object_gag.getText().toString();
        if (TextUtils.equals(text, gagStatus)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initListener() {
        XXObjectLazyClickListener mXXObjectLazyClickListener = new XXObjectLazyClickListener();
        iv_close.setOnClickListener(mXXObjectLazyClickListener);
        iv_icon.setOnClickListener(mXXObjectLazyClickListener);
        btn_object_follow.setOnClickListener(mXXObjectLazyClickListener);
        btn_object_response.setOnClickListener(mXXObjectLazyClickListener);
        btn_object_gag.setOnClickListener(mXXObjectLazyClickListener);
        iv_close.setClickable(true);
        // The avatar is made non-clickable, so its branch in the click listener does nothing.
        iv_icon.setClickable(false);
    }

    @Override
    protected void initOther() {

    }

    /**
     * mUserBean is set before initData(userBean) because that method reads mUserBean, not its
     * argument, for most fields. It is also set before getGag so the key includes this user's id.
     */
    public void setData(UserBean userBean) {
        mUserBean = userBean;
        initData(userBean);
        if (!TextUtils.isEmpty(roomId)) {
            getGag();
        }
    }

    /**
     * Builds the preferences key; roomId "r1" and user id "42" give "r1/42", and a null mUserBean
     * gives "r1/". Callers check roomId first, so it is never the Java string "null" here.
     */
    private String gagKey() {
        return roomId + "/" + (mUserBean == null ? "" : mUserBean.getId());
    }

    /**
     * An empty or null id is ignored, which keeps the previous roomId. If this runs before
     * setData, the lookup uses "room/" and setData repeats it with the user id.
     */
    public void setRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
            getGag();
        }
    }

    public UserBean getData() {
        return mUserBean;
    }

    /**
     * The views from initView must already be assigned, or these calls throw NullPointerException.
     * The texts are cleared first so a reused dialog does not show the previous user's data when
     * userBean is null.
     */
    public void initData(UserBean userBean) {
        tv_name.setText("");
        tv_profile.setText("");
        tv_fansCount.setText("");
        tv_followCount.setText("");
        // Asks ImageUtil for the default avatar as a round bitmap, which arrives through
        // onResponse. The user's avatar URL is then requested below.
        ImageUtil.get(getContext()).getRoundImageBitmap(R.mipmap.xx_user_icon_avatar_default, new ImageUtil.CustomImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Bitmap bitmap) {
                iv_icon.setImageBitmap(bitmap);
            }
        });
        if (userBean != null) {
            // Sex 0 selects the male icon and 1 the female icon. Any other value leaves iv_sex
            // with whatever image it already had.
            switch (userBean.getSex()) {
                case 0:
                    iv_sex.setImageResource(R.mipmap.xx_user_icon_sex_m);
                    break;
                case 1:
                    iv_sex.setImageResource(R.mipmap.xx_user_icon_sex_fm);
                    break;
            }
            initVisibleTextView(mUserBean, tv_profile, TYPE_SIGN);
            initVisibleTextView(mUserBean, tv_location, TYPE_LOCATION);
            tv_name.setText(mUserBean.getNick_name());
            tv_fansCount.setText(String.valueOf(mUserBean.getFollowers()));
            tv_followCount.setText(String.valueOf(mUserBean.getFollowings()));
            ImageUtil.get(getContext()).displayRoundImageViewByUrl(iv_icon, mUserBean.getAvatar());
            if (mUserBean.isFollowing()) {
                btn_object_follow.setText(followOn);
                btn_object_follow.setSelected(true);
            } else {
                btn_object_follow.setText(followOff);
                btn_object_follow.setSelected(false);
            }
            // On your own profile, the reply, follow and gag buttons are hidden. The current user from
            // UserManager must be non-null here.
            if (TextUtils.equals(UserManager.get().getUserBean().getId(), userBean.getId())) {
                btn_object_response.setVisibility(View.GONE);
                btn_object_follow.setVisibility(View.GONE);
                btn_object_gag.setVisibility(View.GONE);
            } else {
                btn_object_response.setVisibility(isLivingRoom ? View.VISIBLE : View.GONE);
                btn_object_follow.setVisibility(View.VISIBLE);
                btn_object_gag.setVisibility(isHost ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Needs a non-null mUserBean. Its isFollowing flag chooses between follow and unfollow, and
     * only a successful response flips the flag, so the next tap sends the opposite request.
     */
    public void settingFollowStatus() {
        if (!mUserBean.isFollowing()) {
            actionRestEngine.follow(mUserBean.getId(), new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    btn_object_follow.setText(followOn);
                    btn_object_follow.setSelected(true);
                    mUserBean.setFollowing(true);
                    if (mOnObjectInfoDialogListener != null) {
                        mOnObjectInfoDialogListener.onFollow(true);
                    }
                    CustomToast.makeText(followSuccess, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(NetCode netCode) {
                    // On failure the button goes back to its not-followed look, and mUserBean
                    // keeps its old flag.
                    btn_object_follow.setSelected(false);
                    btn_object_follow.setText(followOff);
                    CustomToast.makeText(followFail, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            actionRestEngine.unfollow(mUserBean.getId(), new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    btn_object_follow.setText(followOff);
                    mUserBean.setFollowing(false);
                    if (mOnObjectInfoDialogListener != null) {
                        mOnObjectInfoDialogListener.onFollow(false);
                    }
                    btn_object_follow.setSelected(false);
                    CustomToast.makeText(unfollowSuccess, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(NetCode netCode) {
                    // On failure the button goes back to its followed look, matching the unchanged
                    // flag.
                    btn_object_follow.setSelected(true);
                    btn_object_follow.setText(followOn);
                    CustomToast.makeText(unfollowFail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A null user, an empty field or an unknown type leaves result as "", which hides the view.
     * For example, sign "hello" is shown and made visible, while an empty sign sets the view to
     * GONE.
     */
    public void initVisibleTextView(UserBean user, TextView tv, int type) {
        String result = "";
        switch (type) {
            case TYPE_LOCATION:
                result = (null == user || TextUtils.isEmpty(user.getLocation())) ? result : user.getLocation();
                break;
            case TYPE_SIGN:
                result = (null == user || TextUtils.isEmpty(user.getSign())) ? result : user.getSign();
                break;
        }
        if (result.length() > 0) {
            tv.setText(result);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every click on the dialog's views to the matching action by comparing the clicked
     * view with each field.
     */
    private class XXObjectLazyClickListener extends XXOnLazyClickListener {

        @Override
        public void onClickView(View v) {
            if (v == iv_close) {
                XXObjectInformationDialog.this.dismiss();
            } else if (v == iv_icon) {
                // avatar clicks are ignored
            } else if (v == btn_object_follow) {
                settingFollowStatus();
            } else if (v == btn_object_response) {
                if (mOnObjectInfoDialogListener != null) {
                    // Builds a mention; nick "Amy" gives "@Amy/ ". The listener check comes first,
                    // so with no listener the dialog stays open.
                    StringBuilder sb = new StringBuilder();
                    sb.append("@").append(XXObjectInformationDialog.this.getData().getNick_name()).append("/ ");
                    XXObjectInformationDialog.this.dismiss();
                    // The Handler uses the looper of the clicking thread. onResponse therefore
                    // runs 100 ms after dismiss() has been called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOnObjectInfoDialogListener.onResponse(sb.toString());
                        }
                    }, 100L);
                }
            } else if (v == btn_object_gag) {
                // A click while the button already shows the gagged text does nothing, so a user
                // cannot be gagged twice from this dialog.
                if (!isGag()) {
                    onClickGag();
                }
            }
        }
    }

    /**
     * Returns silently when roomId or the user id is empty. mUserBean must be non-null here.
     */
    private void onClickGag() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (TextUtils.isEmpty(mUserBean.getId())) {
            return;
        }
        actionRestEngine.gag(roomId, mUserBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CustomToast.makeText(getContext(), R.string.xx_user_my_anchor_gag_success, Toast.LENGTH_SHORT).show();
                // The new text makes isGag() return true from now on, which blocks further gag
                // clicks.
                btn_object_gag.setText(getContext().getText(R.string.xx_user_my_anchor_gag_status));
                // commit() writes to disk synchronously, so a later getGag for the same room and
                // user shows the gagged text. Only success is saved.
                spf.edit().putString(gagKey(), getContext().getString(R.string.xx_user_my_anchor_gag_status)).commit();
            }

            @Override
            public void onError(NetCode code) {
                // On error the button text stays the plain label, so the host can tap again to
                // retry.
                CustomToast.makeText(getContext(), R.string.xx_user_my_anchor_gag_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
