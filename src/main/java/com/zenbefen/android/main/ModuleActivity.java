/*
 * Shows a single module fragment full screen with the action bar hidden. GotoUtil turns the
 * MODULE_ID extra, together with a preference stored under "m_" plus the id, into a fragment. The
 * fragment gets the id and an index as arguments and is placed in the content view; if no fragment
 * results, the activity goes back. onNewIntent and changeBaseFragment swap the fragment the same
 * way. dispatchTouchEvent watches for horizontal swipes and forwards them to the current fragment.
 */
package com.zenbefen.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.GotoUtil;
import com.umeng.analytics.MobclickAgent;

public class ModuleActivity extends BaseActivity {
	private BaseFragment mFragment;
    /**
     * Touch coordinates of the last ACTION_DOWN and ACTION_UP, compared in dispatchTouchEvent to
     * detect a swipe.
     */
    int x1 =0;
    int y1 =0;
    int x2 =0;
    int y2 =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setVisibility(View.GONE);
		String module_id = getIntent().getStringExtra(Variable.MODULE_ID);
		// A missing index extra becomes 0.
		int index = getIntent().getIntExtra("index", 0);
		mFragment = getFragment(module_id);
		if (mFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
            bundle.putString(Variable.MODULE_ID, module_id);
			mFragment.setArguments(bundle);
		}
		go2Fragment(mFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String module_id = intent.getStringExtra(Variable.MODULE_ID);
		int index = intent.getIntExtra("index", 0);
        mFragment = getFragment(module_id);
		if (mFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
            bundle.putString(Variable.MODULE_ID, module_id);
            mFragment.setArguments(bundle);
		}
		go2Fragment(mFragment);
	}

	@Override
	public void changeBaseFragment(BaseFragment fragment, String module_id) {
		// A fragment built here from the module id gets no arguments bundle, unlike the ones from
		// onCreate and onNewIntent.
		if (fragment == null) {
            fragment = getFragment(module_id);
            mFragment = fragment;
		} else {
            mFragment = fragment;
        }
		go2Fragment(mFragment);
	}


	public BaseFragment getFragment(String module_id){
		return GotoUtil.getModuleNormal(module_id, mSharedPreferenceService.get("m_"+module_id, ""));
	}


	public void go2Fragment(BaseFragment fragment) {
		if(fragment != null){
			// replace swaps out any earlier module fragment. The transaction is not on the back
			// stack, so back goes through goBack rather than popping fragments.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}else{
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		}
		// super.onKeyDown is not called, so back runs only goBack.
		return false;
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:


                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int absy = Math.abs(y1 - y2);
                int absx = Math.abs(x1 - x2);
                double angle = Math.toRadians(15); //设置角度为15度。
                // A swipe counts when horizontal travel exceeds LEFT_RIGHT_DISTANCE and the path
                // lies within 15 degrees of horizontal. Example: down at (500, 300), up at (200,
                // 350) gives absx 300 > 200 and absy 50. The ratio 0.167 is below tan 15° ≈ 0.268,
                // and x1 > x2, so right2Left is called.
                if ((absx > Variable.LEFT_RIGHT_DISTANCE) && mFragment != null) {
                    double tan = ((double) absy) / ((double) absx);
                    if (tan < Math.tan(angle)) {
                        if (x1 > x2) {
                            mFragment.right2Left();
                        } else {
                            mFragment.left2Right();
                        }
                    }
                }
                break;
        }
        // The event is always passed on, so swipe detection never blocks taps or scrolling inside
        // the fragment.
        return super.dispatchTouchEvent(ev);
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

}
