package com.zenbefen.android.base.interfaces;

import java.util.List;

/**
 * 获取当前位置回调接口
 *
 */
public abstract class CurrentLocationListener {

	/**
	 * 获取位置信息成功回调方法
	 * @param latitude
	 * @param longitude
	 */
	public void onReceiveLocationSuccess(String latitude, String longitude){}
	
	
	/**
	 * 获取位置信息失败回调方法 
	 */
	public void onReceiveLocationFail(){}
	
	/**
	 * 反地理编码，城市查询街道信息回调方法 
	 * @param streets 街道信息
	 * @param cityName 城市名
	 */
	public void onGetAccurateLocation(List<String> streets, String cityName){}

}
