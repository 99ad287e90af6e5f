/*
 * Shows a list of live-stream notices in a RecyclerView inside a pull-to-refresh layout, fetched
 * from one of two REST sources depending on whether the "from" extra equals "person". initData
 * works out the mode and the target user, builds the adapter over a shared list and requests the
 * first page. After that, the swipe listeners and an EventBus event with key 2 call requestData
 * again. The isRefresh flag, set before each request, tells the callbacks whether to replace or
 * append results, and page_number tracks the last page appended.
 */
package com.sytetec.livelib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.activity.BaseActivity;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.XXLivingBespeakRVAdapter;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XXLivingBespeakActivity extends BaseActivity implements View.OnClickListener {

  private RecyclerView rv_livingBespeak;
  private CustomSwipeRefreshLayout csrl_livingBespeak;
  private LinearLayout view_empty;
  private LinearLayout other_view_empty;
  /**
   * Last page whose data is in the list: reset to 1 when a refresh succeeds and advanced only when
   * a load-more returns a non-empty page.
   */
  int page_number = 1;
  /**
   * Callbacks read this when the response arrives, not when the request was sent, so every caller
   * sets it just before calling requestData.
   */
  private boolean isRefresh = false;
  /**
   * True only when the "from" extra equals "person"; it selects the per-user endpoint, turns off
   * load-more and drives the toolbar button.
   */
  private boolean isPerson = false;
  private Button livingbespeak_empty_btn;
  private UserBean userBean;
  private XXLoadingDialog loadingDialog;
  private XXLivingBespeakRVAdapter livingBespeakRVAdapter;
  private List<NoticesBean> noticesBeanList;
  private UserRestEngine userRestEngine;
  private ContentsRestEngine contentsRestEngine;

  /**
   * True when both the signed-in user and the target user exist and share an id; it picks
   * view_empty over other_view_empty when the list is empty.
   */
  private boolean isMy = false;

  @Override protected void initFirst() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here and unregistering in onDestroy ties the subscription to this activity's
    // lifetime, so getEventMessage is not delivered to a destroyed instance.
    EventBus.getDefault().register(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override protected int setContentView() {
    return R.layout.xx_live_activity_living_bespeak;
  }

  @Override protected void initView() {
    rv_livingBespeak = (RecyclerView) findViewById(R.id.rv_livingBespeak);
    view_empty = (LinearLayout) findViewById(R.id.view_empty);
    other_view_empty = (LinearLayout) findViewById(R.id.other_view_empty);
    csrl_livingBespeak = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_livingBespeak);
    livingbespeak_empty_btn = (Button) findViewById(R.id.livingbespeak_empty_btn);
    userRestEngine = new UserRest();
    contentsRestEngine = new ContentsRest();
  }

  @Override protected void initData() {
    setViewLoadingShow();
    setToolbarBackEnabled(true);
    setToolbarTitle(getString(R.string.xx_live_living_bespeak_title));
    isRefresh = true;
    //获取是否是个人页面进入
    if (getIntent().hasExtra("from")) {
      String from = getIntent().getStringExtra("from");
      if (!TextUtils.isEmpty("from") && TextUtils.equals(from, "person")) {
        isPerson = true;
      } else {
        isPerson = false;
      }
    } else {
      isPerson = false;
    }
    //获取传进来的bean
    if (getIntent().hasExtra("user")) {
      UserBean bean = (UserBean) getIntent().getSerializableExtra("user");
      if (bean != null) {
        userBean = bean;
      } else {
        userBean = UserManager.get().getUserBean();
      }
    } else {
      userBean = UserManager.get().getUserBean();
    }
    //是否我访问自己的主页
    UserBean mybean = UserManager.get().getUserBean();
    if (mybean != null && userBean != null && TextUtils.equals(mybean.getId(), userBean.getId())) {
      isMy = true;
    } else {
      isMy = false;
    }
    LinearLayoutManager lm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
    rv_livingBespeak.setLayoutManager(lm);
    noticesBeanList = new ArrayList<>();
    // The adapter holds this same list instance; the callbacks change it in place and call
    // notifyDataSetChanged, so assigning a new list to the field would leave the adapter showing
    // the old one.
    livingBespeakRVAdapter = new XXLivingBespeakRVAdapter(this, noticesBeanList, isPerson);
    rv_livingBespeak.setAdapter(livingBespeakRVAdapter);
    // The first call runs with isRefresh already true and page 1, so its success takes the
    // clear-and-replace path.
    requestData(page_number);
  }

  @Override protected void initListener() {
    // Only the paged notices endpoint supports loading more; the per-user list arrives whole in
    // one response.
    if (!isPerson) {
      csrl_livingBespeak.setIsLoadMore(true);
    } else {
      csrl_livingBespeak.setIsLoadMore(false);
    }
    csrl_livingBespeak.setIsPullRefresh(true);
    livingbespeak_empty_btn.setOnClickListener(this);
    csrl_livingBespeak.setOnPullRefreshListener(new OnPullRefreshListener() {
      @Override public void onPullEnable(boolean enable) {

      }

      @Override public void onPullDistance(int distance) {

      }

      @Override public void onRefresh() {
        isRefresh = true;
        // A refresh always asks for page 1, whatever has been loaded so far.
        requestData(1);
      }
    });
    csrl_livingBespeak.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
      @Override public void onPushEnable(boolean enable) {

      }

      @Override public void onPushDistance(int distance) {

      }

      @Override public void onLoadMore() {
        isRefresh = false;
        // Example: after pages 1 and 2 load, page_number is 2 and a push asks for page 3; if page
        // 3 comes back empty, page_number stays 2 and the no-more footer is added.
        requestData(page_number + 1);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void getEventMessage(EventBean bean) {
    // Any event whose key is not 2 is ignored.
    if (bean.getKey() == 2) {
      isRefresh = true;
      requestData(1);
    }
  }

  @Override protected void initOther() {

  }

  @Override protected void onResume() {
    super.onResume();
  }

  public void requestData(final int page) {
    if (!isPerson) {
      contentsRestEngine.getNoticesList(page, new ArrayRCB<NoticesBean>() {
        @Override public void onSuccess(ArrayList<NoticesBean> noticesBeans) {
          if (!isFinishing()) {
            setViewLoadingHide();
            // On refresh the old items are cleared before addAll, so results replace the list, and
            // any no-more footer from earlier paging is removed.
            if (isRefresh) {
              noticesBeanList.clear();
              page_number = 1;
              csrl_livingBespeak.setRefreshing(false);
              livingBespeakRVAdapter.removeFootView();
            } else {
              // A null response neither advances the page nor adds the footer.
              if (noticesBeans != null) {
                if (!noticesBeans.isEmpty()) {
                  page_number++;
                } else {
                  //加载没了数据
                  livingBespeakRVAdapter.addFootView(new XXNoMoreDataView(XXLivingBespeakActivity.this));
                }
              }
              csrl_livingBespeak.setLoadMore(false);
            }
            if (noticesBeans != null) {
              noticesBeanList.addAll(noticesBeans);
            }
            // Load-more stays enabled only while the latest response was non-empty, so an empty or
            // null page stops further pushes until a later request returns data.
            csrl_livingBespeak.setIsLoadMore(noticesBeans != null && !noticesBeans.isEmpty());
            livingBespeakRVAdapter.notifyDataSetChanged();
            if (noticesBeanList.isEmpty()) {
              if (isMy) {
                view_empty.setVisibility(View.VISIBLE);
                other_view_empty.setVisibility(View.GONE);
              } else {
                other_view_empty.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
              }
            } else {
              view_empty.setVisibility(View.GONE);
              other_view_empty.setVisibility(View.GONE);
            }
          }
        }

        @Override public void onError(NetCode netCode) {
          if (!isFinishing()) {
            setViewLoadingHide();
            // On error only the running indicator stops; the list and page_number stay as they
            // were, so a retry asks for the same page again.
            if (isRefresh) {
              csrl_livingBespeak.setRefreshing(false);
            } else {
              csrl_livingBespeak.setLoadMore(false);
            }
            if (noticesBeanList.isEmpty()) {
              if (isMy) {
                view_empty.setVisibility(View.VISIBLE);
                other_view_empty.setVisibility(View.GONE);
              } else {
                other_view_empty.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
              }
            } else {
              view_empty.setVisibility(View.GONE);
              other_view_empty.setVisibility(View.GONE);
            }
          }
        }
      });
    } else {
      userRestEngine.liveNoticesList(userBean.getId(), new ArrayRCB<NoticesBean>() {
        @Override public void onSuccess(ArrayList<NoticesBean> noticesBeens) {
          if (!isFinishing()) {
            setViewLoadingHide();
            // The per-user endpoint has no paging, so each success replaces the whole list.
            noticesBeanList.clear();
            noticesBeanList.addAll(noticesBeens);
            livingBespeakRVAdapter.notifyDataSetChanged();
            if (noticesBeanList.isEmpty()) {
              if (isMy) {
                view_empty.setVisibility(View.VISIBLE);
                other_view_empty.setVisibility(View.GONE);
              } else {
                other_view_empty.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
              }
            } else {
              view_empty.setVisibility(View.GONE);
              other_view_empty.setVisibility(View.GONE);
            }
            csrl_livingBespeak.setRefreshing(false);
            if (isPerson) {
              // The publish button appears only when notices exist; with an empty list, the
              // empty-state button sends its click to the same onClick.
              if (!noticesBeanList.isEmpty()) {
                setToolbarRightButton("发布直播预告", XXLivingBespeakActivity.this);
              } else {
                setToolbarRightButton("", null);
              }
            }
          }
        }

        @Override public void onError(NetCode netCode) {
          if (!isFinishing()) {
            setViewLoadingHide();
            csrl_livingBespeak.setRefreshing(false);
            if (noticesBeanList.isEmpty()) {
              if (isMy) {
                view_empty.setVisibility(View.VISIBLE);
                other_view_empty.setVisibility(View.GONE);
              } else {
                other_view_empty.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
              }
            } else {
              view_empty.setVisibility(View.GONE);
              other_view_empty.setVisibility(View.GONE);
            }
            if (isPerson) {
              if (!noticesBeanList.isEmpty()) {
                setToolbarRightButton("发布直播预告", XXLivingBespeakActivity.this);
              } else {
                setToolbarRightButton("", null);
              }
            }
          }
        }
      });
    }
  }

  /**
   * Keeps one dialog instance, created on first use and reused by later calls.
   */
  private void setViewLoadingShow() {
    if (loadingDialog != null) {
      loadingDialog.show();
    } else {
      loadingDialog = new XXLoadingDialog(this);
      loadingDialog.show();
    }
  }

  /**
   * Callbacks call this on every response, so it checks that the dialog exists and is showing
   * before dismissing it.
   */
  protected void setViewLoadingHide() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override public void onClick(View v) {
    // The toolbar button and the empty-state button both land here and open the same live-booking
    // component, whichever view was clicked.
    XingXiuController.gotoItemComonentClass(this,"component_activity","activity_live_booking");
  }
}
