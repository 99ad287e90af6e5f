package com.zenbefen.android.base.interfaces;

/**
 * The count is a long, so totals above 2 GB do not overflow.
 */
public interface  ProgressListener{
	 /** 
	 * @param num 已传输字节数 
	 */ 
	public void transferred(long num);
}
