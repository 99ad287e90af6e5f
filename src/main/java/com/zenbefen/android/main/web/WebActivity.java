/*
 * Hosts a WebFragment that fills the content area, showing the URL and title from the Intent. The
 * back key first steps back through web history and closes the screen only when there is nothing
 * left to go back to.
 */
package com.zenbefen.android.main.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zenbefen.android.base.BaseActivity;

public class WebActivity extends BaseActivity {

	private String outlink, title;

	private WebFragment mFragment ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setVisibility(View.GONE);
		outlink = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// With no URL, no fragment is added and mFragment stays null, so back goes straight to
		// goBack.
		if (TextUtils.isEmpty(outlink)) {
			return;
		}
		mFragment = new WebFragment(title,outlink,"flag");
		
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content,mFragment).commit();
		
	}

	/**
	 * The empty override stops the inherited left2Right behaviour from running here.
	 */
	@Override
	public void left2Right() {

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mFragment != null && mFragment.canGoBack()){
				mFragment.webGoBack();
			}else{
				goBack() ;
			}
			// The back press is consumed in both branches.
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

}
