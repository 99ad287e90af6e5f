/*
 * Shows one user's page, with the user passed as the serialized intent extra "user". The user's
 * contents are loaded page by page from the contents REST engine into a RecyclerView, under a
 * custom title bar that fades in as the list scrolls. page holds the last requested page number.
 * Pull-to-refresh and EventBus key 1 reset it to 1, load-more raises it, and getAnchorContents
 * lowers it again when a later page fails or comes back empty. After each successful load the list
 * can be scanned for a "live" item, and the user is then offered that live room. The EventBus
 * registration is tied to onCreate and onDestroy.
 */
package cn.zenbefen.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.adapter.XXAnchorAdapter;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigSystem;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XXAnchorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView and used by getAnchorContents for every page request.
     */
    private ContentsRestEngine contentsRestEngine;

    /**
     * Stays false until a scan finds no live item. While it is false, every successful load scans
     * again and can show the prompt again.
     */
    private boolean isInitCheckLiving = false;

    private UserBean mUserBean;
    private List<ContentBean> mContentBeanList;
    private LinearLayoutManager mLinearLayoutManager;
    private XXAnchorAdapter mXXAnchorAdapter;
    /**
     * Page numbers start at 1. The callbacks read this to tell a first-page result from a later
     * one, which decides whether to clear the list and which loading indicator to stop.
     */
    private int page = 1;

    private CustomSwipeRefreshLayout csrl_anchor_outside;
    private RecyclerView rv_anchor_content;
    private RelativeLayout rl_anchor_view;
    private ImageView iv_anchor_back, iv_anchor_share;
    private TextView tv_anchor_title;

    /**
     * Delivered on the main thread, so the adapter can be updated directly. Key 1 reloads from
     * the first page; other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean bean) {
        switch (bean.getKey()) {
            case 1:
                page = 1;
                getAnchorContents();
                break;
        }
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here and unregistering in onDestroy limits onMessageEvent delivery to the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_anchor;
    }

    @Override
    protected void initView() {
        // Calls the no-argument local helper below, not the framework lookup, and it fills all six
        // view fields.
        findViewById();
        // Starts with a fully transparent title bar to match the unscrolled list.
        setTitleAlpha(0);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // Without this extra the activity toasts and finishes before any list or adapter exists,
        // so the code after this check can rely on mUserBean being non-null.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user");
        if (mUserBean == null) {
            CustomToast.makeText(getString(R.string.xx_user_tips_anchor_user_empty), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initToolbar();

        mContentBeanList = new ArrayList<>();

        mLinearLayoutManager = new LinearLayoutManager(this);

        // rv_anchor_content was found in initView, so this relies on initView running before
        // initData.
        rv_anchor_content.setLayoutManager(mLinearLayoutManager);

        // The adapter gets the user as well as the content list. getAnchorContents later changes
        // that list in place.
        mXXAnchorAdapter = new XXAnchorAdapter(this, mUserBean, mContentBeanList);

        rv_anchor_content.setAdapter(mXXAnchorAdapter);

        getAnchorContents();

    }

    private void initToolbar() {
        setToolbarHide();
        // mUserBean is non-null here, because initData returns before this call when the extra is
        // missing.
        tv_anchor_title.setText(mUserBean.getNick_name());

    }

    @Override
    protected void initListener() {
        iv_anchor_back.setOnClickListener(this);
        rv_anchor_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The top and bottom checks come first. Reaching the top forces alpha 0, reaching
                // the bottom leaves the alpha unchanged, and any other non-zero dy recomputes it
                // through onScroll whatever the direction.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrolledUp();
                } else if (dy > 0) {
                    onScrolledDown();
                }

            }

            private void onScrolledToTop() {
                setTitleAlpha(0);
            }

            private void onScrolledToBottom() {
            }

            private void onScrolledUp() {
                onScroll();
            }

            private void onScrolledDown() {
                onScroll();
            }

            // fade the title bar in as the header scrolls out of view
            private void onScroll() {
                // Only position 0 is measured. Once that first item has left the layout,
                // findViewByPosition returns null and the alpha stays at its last value.
                View topChild = mLinearLayoutManager.findViewByPosition(0);
                if (topChild != null) {
                    // This is how far, in pixels, the first item has scrolled above the list's top
                    // edge.
                    int top = -topChild.getTop();
                    // Example: with a screen width of 1080 px and 45 dp converting to 135 px,
                    // topLimit is 945. A scroll of 472 px gives an alpha of about 0.5, and
                    // anything past 945 is capped at 1.
                    int topLimit = UIManager.get().getScreenWidth() - com.lorvotra.core.manager.UIManager.dpToPx(45);
                    if (top > topLimit) {
                        top = topLimit;
                    }
                    setTitleAlpha((float) top / topLimit);
                }
            }

        });

        //设置刷新
        csrl_anchor_outside.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, which makes the success callback
                // clear the list.
                page = 1;
                getAnchorContents();
            }

        });

        //监听底部
        csrl_anchor_outside.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. A failed or empty response lowers it again,
                // so the next load-more asks for the same page number.
                page++;
                getAnchorContents();
            }
        });

    }

    @Override
    protected void initOther() {

    }

    private void findViewById() {
        csrl_anchor_outside = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_anchor_outside);
        rv_anchor_content = (RecyclerView) findViewById(R.id.rv_anchor_content);
        rl_anchor_view = (RelativeLayout) findViewById(R.id.rl_anchor_view);
        iv_anchor_back = (ImageView) findViewById(R.id.iv_anchor_back);
        iv_anchor_share = (ImageView) findViewById(R.id.iv_anchor_share);
        tv_anchor_title = (TextView) findViewById(R.id.tv_anchor_title);
    }

    /**
     * Clamps alpha to the range 0 to 1 and applies it to a ColorDrawable background and to the
     * title text. The colour is AppConfigConstants.main_color, or the theme's main colour when
     * that value is 0. For example, an alpha of 0.5 gives a drawable alpha of (int) 127.5, which
     * is 127.
     */
    private void setTitleAlpha(float alpha) {
        if (rl_anchor_view != null) {
            Drawable drawable;
            if (AppConfigConstants.main_color != 0) {
                drawable = new ColorDrawable(AppConfigConstants.main_color);
            } else {
                drawable = new ColorDrawable(ConfigInit.getmConfigTheme().getColorMain());
            }
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
            drawable.setAlpha((int) (alpha * 255));
            rl_anchor_view.setBackgroundDrawable(drawable);

            tv_anchor_title.setAlpha(alpha);
        }
    }

    private void getAnchorContents() {
        // statusType comes from the system config and is sent with the user id and page number on
        // every request.
        ConfigSystem mConfigSystem = ConfigInit.getmConfigSystem();
        String statusType = mConfigSystem.getType();
        contentsRestEngine.getUserContents(mUserBean.getId(), page
                , statusType
                , new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> contents) {
                        if (!isFinishing()) {
                            // The current page value decides which indicator to stop: refreshing
                            // for page 1, load-more for any later page.
                            if (page == 1) {
                                csrl_anchor_outside.setRefreshing(false);
                            } else {
                                csrl_anchor_outside.setLoadMore(false);
                            }
                            // Example: a refresh on page 1 with 10 items clears the list and then
                            // adds them. A load-more to page 3 with none returned leaves the list
                            // alone and sets page back to 2. A null or empty first page keeps the
                            // old items but still notifies the adapter.
                            if (contents != null && contents.size() > 0) {
                                if (page == 1) {
                                    mContentBeanList.clear();
                                }
                                mContentBeanList.addAll(contents);
                                mXXAnchorAdapter.notifyDataSetChanged();

                            } else {
                                if (page == 1) {
                                    mXXAnchorAdapter.notifyDataSetChanged();

                                } else {
                                    page--;
                                }
                            }

                            // Runs after every successful response, including an empty one.
                            checkIsHaveLive();

                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!isFinishing()) {
                            DeBugLog.e("------get my status fail code:" + netCode.msg);
                            // After a failed first page, page stays 1. After a failed later page
                            // it is lowered, so the next load-more retries that same page.
                            if (page == 1) {
                                csrl_anchor_outside.setRefreshing(false);
                            } else {
                                csrl_anchor_outside.setLoadMore(false);
                                page--;
                            }
                        }
                    }
                });

    }

    private void checkIsHaveLive() {
        if (!isInitCheckLiving) {
            for (ContentBean mContentBean : mContentBeanList) {
                // Walks the list in order and prompts for the first item whose type is "live".
                // TextUtils.equals also accepts a null type.
                if (TextUtils.equals(mContentBean.getType(), "live")) {
                    promptGoToLiveRoom(mContentBean);
                    // Returning here skips setting isInitCheckLiving, so the next successful load
                    // scans again.
                    return;
                }
            }
            isInitCheckLiving = true;
        }
    }

    /**
     * Both buttons dismiss the dialog, but only the positive one continues to the live room of the
     * captured contentBean.
     */
    private void promptGoToLiveRoom(final ContentBean contentBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.xx_user_anchor_living_title);
        builder.setMessage(R.string.xx_user_anchor_living);

        builder.setPositiveButton(R.string.xx_user_anchor_living_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                goToLiveRoom(contentBean);
            }
        });
        builder.setNegativeButton(R.string.xx_user_anchor_living_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.show();

    }

    private void goToLiveRoom(ContentBean contentBean) {
        // Opening the live watch screen is handed to XingXiuController along with the whole
        // content item.
        XingXiuController.goToLiveWatch(this, contentBean);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_anchor_back) {
            finish();

        }

    }
}
