/*
 * Holds one shared login callback that screens invoke, plus a reset.
 */
package com.zenbefen.android.main.user;

public class NewVariable {
	public static ILoginCallBack LOGIIN_CALLBACK = null;
	
    public static void clearLoginCallBack(){
		if(LOGIIN_CALLBACK != null){
			LOGIIN_CALLBACK = null;
		}
    }
}
