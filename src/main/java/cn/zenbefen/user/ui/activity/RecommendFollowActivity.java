/*
 * Shows a vertical list of recommended users to follow, with a toolbar button that leaves for the
 * main screen. initView wires the RecyclerView to an adapter that shares mUserBeanList. initData
 * fetches recommendations and refills that list in place, skipping any callback that lands after
 * the activity has begun finishing. Both the right toolbar button and the back key lead to the
 * main screen.
 */
package cn.zenbefen.user.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.adapter.InteractionRVAdapter;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.UserRest;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_follow_content;
    private InteractionRVAdapter mFollowAdapter;
    /**
     * Shared with mFollowAdapter, so it is cleared and refilled, never reassigned, when data
     * arrives.
     */
    private List<UserBean> mUserBeanList;
    private UserRestEngine userRestEngine;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_recommend_follow;
    }

    @Override
    protected void initView() {
        initToolbar();
        rv_follow_content = (RecyclerView) findViewById(R.id.rv_follow_content);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_follow_content.setLayoutManager(lm);
        mUserBeanList = new ArrayList<>();
        mFollowAdapter = new InteractionRVAdapter(this, mUserBeanList);
        rv_follow_content.setAdapter(mFollowAdapter);

        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // Depends on initView having created userRestEngine, the list and the adapter.
        requestFollowData();
    }

    private void requestFollowData() {
        userRestEngine.getRecommendFollows(new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> recommendUsers) {
                // Skips all UI work once the activity is finishing, for example when the user has
                // already left through the toolbar button.
                if (!isFinishing()) {
                    // Clearing first lets a response replace the current list rather than add to
                    // it.
                    mUserBeanList.clear();
                    mUserBeanList.addAll(recommendUsers);
                    mFollowAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (!isFinishing()) {
                    // The error only shows the server message, and the list is left as it was.
                    CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    private void initToolbar() {
        setToolbarTitle(R.string.user_title_recommend_star);
        // Registers this activity as the listener, and onClick then matches the button by the id
        // btn_toolbar_right.
        setToolbarRightButton(R.string.user_title_complete, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_toolbar_right == id) {
            XingXiuController.gotoMain(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and the main screen is opened afterwards, so back
        // and the toolbar button end in the same place.
        super.onBackPressed();
        XingXiuController.gotoMain(this);
    }
}
