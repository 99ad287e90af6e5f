/*
 * Hosts the five bottom tabs. Each RadioButton in tab_group selects a fragment, and the button's
 * view id serves directly as the position in a FragmentPagerAdapter that the activity drives by
 * hand. onCreate requests module data from the server and caches it, injects the views and wires
 * the tab listener. It then opens the tab named by the MODULE_ID extra, or home, and onNewIntent
 * repeats that choice for a running instance. If the activity is recreated from saved state, it
 * restarts the whole app through WelcomeActivity instead. Five seconds after start it runs the
 * Umeng update check and feedback sync, and the back key asks before exiting.
 */
package com.zenbefen.android.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.home.HomeFragment;
import com.zenbefen.android.main.interactive.InteractiveFragment;
import com.zenbefen.android.main.life.LifeFragment;
import com.zenbefen.android.main.mine.MineFragment;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.notification.RadioNotification;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonParseUtil;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.garriza.android.changzhou.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
	/**
	 * Injection.init fills these fields by name from the layout, so nothing may touch them before
	 * that call in onCreate.
	 */
	@InjectByName
	public RadioGroup tab_group;
	@InjectByName
	private RadioButton tab_home_btn;
	@InjectByName
	private RadioButton tab_news_btn;
	@InjectByName
	private RadioButton tab_life_btn;
	@InjectByName
	private RadioButton tab_interact_btn;
	@InjectByName
	private RadioButton tab_mine_btn;
	@InjectByName
	private FrameLayout content;


	private String module_id = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().setActivity(this);
		setContentView(R.layout.main);
		// Runs before Injection.init, so it uses only fields inherited from BaseActivity and none
		// of the injected views.
		getModuleData();

		Injection.init(this);
		initActionBar();
		// The listener must be set before changeTab, because changeTab only checks a radio button
		// and relies on this listener to swap the fragment.
		setListener();
        if(savedInstanceState != null){
            // Rather than rebuilding the tabs from saved state, the whole app is restarted.
            restartApplication();
        }else{
            this.module_id = getIntent().getStringExtra(Variable.MODULE_ID);
            if (TextUtils.isEmpty(this.module_id)) {
                // Without a module id, the home fragment is shown directly through changeFragment,
                // without checking a button.
                changeFragment(R.id.tab_home_btn);
            }else {
                changeTab(module_id);
            }


        }
		//友盟升级和反馈
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		Handler handler = new Handler();
		//延时5秒初始化
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UmengUpdateAgent.update(MainActivity.this);
				FeedbackAgent agent = new FeedbackAgent(MainActivity.this);
				agent.sync();
			}
		},5000);
	}

	/**
	 * 重新启动应用程序
	 */
    private void restartApplication() {
        MainApplication ap = (MainApplication) getApplication();
        ap.exitApp();
        finish();
        // The new task is started from a separate thread before this process is killed.
        // killProcess ends everything, so startActivity has to come first.
        new Thread() {
            public void run() {
                Intent intent = new Intent(mContext, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            };
        }.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so the framework writes no view or fragment state into outState;
        // the bundle is only logged.
        BaseUtil.d("cz","outState = " + outState);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.module_id = intent.getStringExtra(Variable.MODULE_ID);
        if (TextUtils.isEmpty(this.module_id)) {
            // Checking the home button swaps the fragment through the listener. If it is already
            // checked, RadioGroup reports no change and the current fragment stays.
            tab_home_btn.setChecked(true);
        }else {
            changeTab(module_id);
        }

	}


	// 初始化顶部条
	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setDividerColor(Color.parseColor("#bcbcbc"));
		ImageView logo = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (109 * Variable.DESITY),
				(int) (27 * Variable.DESITY));
		logo.setLayoutParams(params);
		logo.setImageResource(R.drawable.nav_logo);
		actionBar.setTitleView(logo);
	}

	private void setListener() {
		tab_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						changeFragment(checkedId);
					}
				});
	}

	public void changeTab(String id) {
		// An unknown id matches no branch, so the tab and analytics stay unchanged. A null id
		// would throw here, so callers pass only non-empty ids.
		if (id.equals(Variable.HOME)) {
			tab_home_btn.setChecked(true);
            MobclickAgent.onEvent(this, Variable.HOME);
		} else if (id.equals(Variable.NEWS)) {
			tab_news_btn.setChecked(true);
            MobclickAgent.onEvent(this, Variable.NEWS);
		}  else if (id.equals("life")) {
			tab_life_btn.setChecked(true);
            MobclickAgent.onEvent(this, "life");
		} else if (id.equals("interactive")) {
			tab_interact_btn.setChecked(true);
            MobclickAgent.onEvent(this, "interactive");
		} else if (id.equals("mine")) {
			tab_mine_btn.setChecked(true);
            MobclickAgent.onEvent(this, "mine");
		}
	}


	private void changeFragment(int checkedId) {


		// FragmentPagerAdapter tags each fragment by container id and item id, which defaults to
		// the position, so each radio id gets one fragment. getItem builds it on first use, and
		// later calls find and reattach it. finishUpdate commits the pending transaction; without
		// it nothing appears.
		Fragment fragment =  (Fragment) mFragmentPagerAdapter.instantiateItem(content ,checkedId);
		mFragmentPagerAdapter.setPrimaryItem(content, checkedId, fragment);
		mFragmentPagerAdapter.finishUpdate(content);



		// Each time the mine tab is chosen, a DoRefreshAction broadcast goes out, even if the
		// fragment already exists.
		if (checkedId == R.id.tab_mine_btn) {
			Intent intent = new Intent();
			intent.setAction("DoRefreshAction");
			sendBroadcast(intent);
		}

	}




	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// The manual calls above never consult this count, since their positions are radio
			// ids, not 0 to 4.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
				case R.id.tab_news_btn:
					// The static flag is set before the fragment is built. It stays false for any
					// later NewsFragment until something resets it.
					NewsFragment.hasTitle = false;
					fragment = new NewsFragment();
					break;

				case R.id.tab_life_btn:
					fragment = new LifeFragment();
					break;
				case R.id.tab_interact_btn:
					fragment = new InteractiveFragment();
					break;
				case R.id.tab_mine_btn:
					fragment = new MineFragment();
					break;
				// Any id not listed above, including the home button's, falls through to the home
				// fragment.
				default:
					fragment = new HomeFragment();
					break;
			}

			return fragment;
		}
	};


	private void getModuleData() {
		Map<String, String> map = new HashMap<String, String>();
		// The query carries the version code and name, the debug flag and the stored AD_IMG value,
		// which is empty if none was saved.
		map.put("version_code",BaseUtil.getVersionCode(mContext) + "");
		map.put("version",BaseUtil.getVersionName(mContext));
		map.put("debug",BaseUtil.getDebug());
		map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
		final String url = BaseUtil.getUrl("mobile_module", map);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only a non-empty response is parsed and stored under the request URL. On
						// error nothing is parsed or cached.
						if (!BaseUtil.isEmpty(response)) {
							JsonParseUtil.parseAd(response);
							BaseUtil.save(fdb, DBListBean.class, response, url);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
					}
				});
		queue.add(stringRequest);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		RadioNotification radio = new RadioNotification(this);
		radio.remove();
		BaseUtil.stopService(getApplicationContext());
		// System.exit ends the process after the notification is removed and the service stopped.
		System.exit(0);
	}
	@Override
	protected void onStop() {
		// Cancels queued requests tagged with this activity before stopping.
		queue.cancelAll(this);
		super.onStop();
	}

	@Override
	public void left2Right() {

	}
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				exitApp();
			}
		}
		// super.onKeyDown is never called, so the back key only opens the exit dialog and other
		// keys get no default handling from this activity.
		return false;
	}

	public void exitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.exit_tip);
		// exit_confirm is a format string, and the app name fills its placeholder.
		builder.setMessage(String.format(
				getResources().getString(R.string.exit_confirm),
				getResources().getString(R.string.app_name)));
		builder.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // Confirming reports the kill to analytics, then the application's exitApp
                        // runs before this activity finishes.
                        MobclickAgent.onKillProcess(MainActivity.this);
						dialog.dismiss();
						MainApplication ap = (MainApplication) getApplication();
						ap.exitApp();
						finish();
					}
				});
		builder.setNegativeButton(R.string.cancel_label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
