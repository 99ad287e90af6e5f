/*
 * Declares one callback that receives a form id to go to a link.
 */
package com.zenbefen.android.base.interfaces;

public interface CardJSCallBack {
	void goToLink(String _formId);
}
