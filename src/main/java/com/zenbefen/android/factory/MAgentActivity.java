/*
 * Hosts the news SDK's default recommendation list inside a simple activity titled from the launch
 * bundle. onCreate reads the title, sets the layout, then schedules the SDK setup. That setup
 * registers this app's share handler and detail page with NewsAgent, creates the recommendation
 * fragment and adds it to fl_main. The destroyed flag, set in onDestroy, lets the delayed setup
 * skip its work once the activity is gone.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.compmagent.R;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.share.MAgentShare;
import com.zenbefen.android.factory.variable.Variable;
import com.belratix.newssdk.NewsAgent;
import com.belratix.newssdk.fragment.NewsAFragment;

public class MAgentActivity extends BaseSimpleActivity {

    private String title;
    private NewsAFragment fragment;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on bundle and actionBar being ready after the base onCreate; a missing title
        // becomes an empty string.
        readParams();
        setContentView(R.layout.magent_layout);
        initNewsAgent();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    private void readParams() {
        title = bundle.getString(Constants.Title, "");
        actionBar.setTitle(title);
    }

    private void initNewsAgent() {
        try {
            // The setup runs 500 ms later on the handler. The try covers only the scheduling, not
            // exceptions thrown inside run.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    NewsAgent.setShowShare(new MAgentShare(), "详情页面");

                    NewsAgent.setContentViewActivity(new MAgentWebViewContentActivity(), "详情页面");

                    NewsAgent.createDefaultRecomFragment("默认推荐",Variable.MAGENT_SPOT_TAG, "详情页面");

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                    // Fetched under the same name it was created with just above.
                    fragment = NewsAgent.getDefaultRecomFragment("默认推荐");

                    // Allows the commit even after state has been saved, since the delayed task
                    // may run past that point.
                    fragmentTransaction.add(R.id.fl_main, fragment).commitAllowingStateLoss();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null) {
            // When the activity is finishing, the fragment's onDestroy is called directly at pause
            // time.
            if (isFinishing()) {
                fragment.onDestroy();
            }
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
