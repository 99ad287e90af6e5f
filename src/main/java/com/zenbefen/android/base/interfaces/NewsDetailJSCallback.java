/*
 * Lets a news detail page open links, images and videos, dial, and read article text fields.
 */
package com.zenbefen.android.base.interfaces;

public interface NewsDetailJSCallback {
	
	void goToLink(String _formId);
	
	void makeTelephone(String _telephone);
	
	void openImageUrl(String _object);
	
	void openImageUrls(String _json);
	
	void openVideoUrl(String _object);
	
	String getTitle();
	
	String getSource();
	
	String getTime();
	
	String getBody();
	
	String getBrief();
}
