/*
 * Shows a vertical list of recommended users to follow, fetched once from the user REST engine,
 * and a search entry that opens another screen by component name. initView builds the
 * RecyclerView, its backing ArrayList and an adapter that shares that list. initData then requests
 * the recommendations, and the success callback refills the shared list in place and notifies the
 * adapter. Callbacks that arrive after the activity has started finishing are ignored.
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

public class FindFriendActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_find_follow;
    private InteractionRVAdapter mFollowAdapter;
    /**
     * This is the same list instance the adapter was built with, so it is changed in place rather
     * than reassigned when data arrives.
     */
    private List<UserBean> mUserBeanList;
    private UserRestEngine userRestEngine;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_find_friend;
    }

    @Override
    protected void initView() {
        initToolbar();
        rv_find_follow = (RecyclerView) findViewById(R.id.rv_find_follow);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_find_follow.setLayoutManager(lm);
        mUserBeanList = new ArrayList<>();
        mFollowAdapter = new InteractionRVAdapter(this, mUserBeanList);
        rv_find_follow.setAdapter(mFollowAdapter);

        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // Relies on initView having already created userRestEngine and the adapter.
        requestFollowData();
    }

    private void requestFollowData() {
        userRestEngine.getRecommendFollows(new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> recommendUsers) {
                if (!isFinishing()) {
                    // Clearing before addAll means a repeated response replaces the list instead
                    // of appending duplicate users.
                    mUserBeanList.clear();
                    mUserBeanList.addAll(recommendUsers);
                    mFollowAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (!isFinishing()) {
                    // Shows the server's message from NetCode, and the list keeps whatever it held
                    // before.
                    CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_find_search).setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    private void initToolbar() {
        setToolbarBackEnabled(true);
        setToolbarTitle(R.string.user_title_find_friend);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_find_search) {
            // The search screen is reached by the component and target name strings, not by a
            // direct class reference.
            XingXiuController.gotoItemComonentClass(this, "component_activity", "activity_search");
        }
    }

}
