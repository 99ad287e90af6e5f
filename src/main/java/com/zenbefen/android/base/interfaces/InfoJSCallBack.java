/*
 * Declares the actions a channel page can ask of its host: navigation, refresh, login checks,
 * calls, mail, messages, sharing, location, media pickers, and app launch or install.
 */
package com.zenbefen.android.base.interfaces;

/**
 * 频道JS调用接口
 *
 */
public interface InfoJSCallBack {
	
	void hideTopView();
	
	void goBack();
	
	void callSystemInfo();
	
	void makeTelephone(String _telephone);
	
	void callUserInfo();
	
	void onRefresh();
	
	void goUcenter();
	
	void checkLoginAction();
	
	void goOutlink(String _url);
	
	void callLocation();
	
	void sharePlatsAction(String title,String image,String url);
	
	/**
	 * This is the only method here that returns a value: true or false for the given app id.
	 */
	boolean getAppState(String _appId);
	
	void openApp(String _appId,String _appCharlink);
	
	void installApp(String _downUrl);
	
	void showPhotoActionSheet();
	
	void showVideoActionSheet();
	
	void makeMail(String _email);
	
	void makeMsm(String _msm);
	
	void goHome();
	
}
