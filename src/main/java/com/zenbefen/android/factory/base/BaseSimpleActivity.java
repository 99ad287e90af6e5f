/*
 * Base for module screens: onCreate reads the "extra" bundle and the module config it names, and
 * builds the action bar and the loading and failure views, and each setContentView overload wraps
 * the content together with that bar. The loading, failure and content states swap in place of a
 * given container, and the back menu item finishes the screen with a closing transition.
 * Permission requests keep one pending callback, which the result handler fires once.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * 模块界面的基类：导航条在上、内容在下；从 intent 的 "extra" 取参数（bundle）和模块（sign、module_data），
 * 回到界面时同步应用的登录状态
 */
public class BaseSimpleActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected HogeActionBar actionBar;
    /** The action bar's height in pixels. */
    protected int barHeight;
    protected SystemBarTintUtil tintManager;
    /** The loading and the failure views over a container (see showProgressView). */
    protected View mRequestLayout;
    protected TextView mFailureRetryText;
    /** The failure view, the same as mFailureRetryText: a tap retries where the screen sets it. */
    protected View mLoadingFailureLayout;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    /**
     * Code of the last request that had to ask the system; results carrying any other code are
     * ignored.
     */
    private int permissionRequestCode = -1;
    /**
     * Pending callback, cleared before it fires so that it runs at most once per request.
     */
    private PermissionUtil.IPermissionCallBack permissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        initScreen(this);
        // A missing "extra" becomes an empty bundle, so sign below is null rather than the read
        // throwing.
        bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(module_data);
        fdb = Util.getFinalDb();
        LoginUtil.syncUser();
        // The bar must exist before any setContentView, since each overload adds it; subclasses
        // must call super.onCreate first.
        actionBar = new HogeActionBar(this);
        actionBar.setOnMenuClickListener(this);
        actionBar.setActionView(android.R.drawable.ic_menu_revert);
        // Read from the bar's own layout params, so it is the declared height, not a measured one.
        barHeight = actionBar.getLayoutParams().height;
        tintManager = new SystemBarTintUtil(this);
        mRequestLayout = new ProgressBar(this);
        mFailureRetryText = new TextView(this);
        mFailureRetryText.setText("加载失败，点击重试");
        mFailureRetryText.setGravity(Gravity.CENTER);
        // One view serves as both failure fields, so showing either one shows the same text.
        mLoadingFailureLayout = mFailureRetryText;
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        // initActionBar runs after the bar and the state views exist; left2Right comes last to set
        // the opening transition.
        initActionBar();
        left2Right();
    }

    /** The bar's title and menus; screens with their own bar content override it. */
    protected void initActionBar() {
    }

    public android.os.Handler getHandler() {
        return Util.getHandler(this);
    }

    /** The view as content, below the action bar or, with belowActionBar false, under it. */
    public void setContentView(View view, boolean belowActionBar) {
        if (belowActionBar) {
            setContentView(view);
            return;
        }
        // A FrameLayout stacks its children in the order they are added, so the bar, added after
        // the view, is drawn over its top.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        // A view can have only one parent; detaching the bar from an earlier wrapper avoids an
        // IllegalStateException on addView.
        if (actionBar.getParent() != null) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        root.addView(view);
        root.addView(actionBar);
        // Calls super, not this class's setContentView(View), which would wrap the root a second
        // time.
        super.setContentView(root);
    }

    /** The loading and failure views (mRequestLayout, mFailureRetryText) stand ready from onCreate. */
    protected void initBaseViews() {
    }

    /** Screen size into the module's Variable. */
    static void initScreen(Context context) {
        // Static and package-visible so that BaseSimpleFragment fills the same Variable fields
        // from its own onCreate.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginUtil.getInstance(this).onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null root, so the layout's root params are dropped and replaced by the
        // weighted params of setContentView(View).
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Same detach as in the overlay variant, needed when content is set a second time.
        if (actionBar.getParent() != null) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        root.addView(actionBar);
        // Height 0 with weight 1 gives the content all the space the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the bar's action button is handled; other menu ids do nothing here.
        if (mid == HogeActionBar.ACTION_ID) {
            goBack();
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    public void finish() {
        // The closing transition is set right after finish so that it applies to this screen's
        // exit; every close through finish gets it, not only goBack.
        super.finish();
        right2Left();
    }

    /** The slide-in of a screen that opens. */
    protected void left2Right() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /** The slide-out of a screen that closes. */
    protected void right2Left() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** Shows the loading view in place of the container's content. */
    public void showProgressView(boolean anim, View container) {
        showState(container, mRequestLayout);
    }

    public void showContentView(boolean anim, View container) {
        showState(container, null);
    }

    /** Shows the failure view (mFailureRetryText) in place of the container's content. */
    public void showLoadingFailureContainer(boolean anim, View container) {
        showState(container, mFailureRetryText);
    }

    private void showState(View container, View state) {
        ViewGroup parent = (ViewGroup) container.getParent();
        // Detaches both state views except the one wanted, so at most one of them sits in the
        // layout.
        for (View v : new View[]{mRequestLayout, mFailureRetryText}) {
            if (v.getParent() != null && v != state) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        // The container is visible only for the content state; loading or failure hides it with
        // GONE.
        container.setVisibility(state == null ? View.VISIBLE : View.GONE);
        // The state view takes the container's index and layout params, sitting in its place, and
        // is added only when it is detached and the container has a parent; for example,
        // showProgressView detaches the failure text, hides the container and inserts the
        // ProgressBar where it was, and showContentView then removes the ProgressBar and shows the
        // container again.
        if (state != null && state.getParent() == null && parent != null) {
            parent.addView(state, parent.indexOfChild(container), container.getLayoutParams());
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg, int duration) {
        // Any duration other than Toast.LENGTH_LONG, such as 5000, falls back to LENGTH_SHORT.
        Toast.makeText(this, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Asks for the permissions that aren't granted yet; the callback hears the outcome. */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        // Starts true, so an empty array counts as all granted and the callback fires at once.
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Called synchronously, with no system dialog and nothing stored.
            callBack.permissionsGranted();
            return;
        }
        // Only one request is tracked; a second one before the result arrives replaces the code
        // and callback of the first.
        permissionRequestCode = requestCode;
        permissionCallBack = callBack;
        // The whole array is requested again, granted permissions included.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode || permissionCallBack == null) {
            return;
        }
        // Empty results, as when the request is interrupted, count as denied.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        PermissionUtil.IPermissionCallBack callBack = permissionCallBack;
        // Cleared before the call, so the callback fires once and may itself start another
        // request.
        permissionCallBack = null;
        if (granted) {
            callBack.permissionsGranted();
        } else {
            callBack.permissionsDenied();
        }
    }
}
