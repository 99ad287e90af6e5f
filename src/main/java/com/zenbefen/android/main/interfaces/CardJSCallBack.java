/*
 * Declares one callback, goToLink, which receives a URL string.
 */
package com.zenbefen.android.main.interfaces;

public interface CardJSCallBack {
	public void goToLink(final String url);
}
