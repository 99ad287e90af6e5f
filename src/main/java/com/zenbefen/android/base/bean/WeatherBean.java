package com.zenbefen.android.base.bean;

import java.util.List;

/**
 * One day of weather: temperature range and icon urls.
 */
public class WeatherBean {
	private String temp_range;
	private List<String> image_url_list;

	public String getTemp_range() {
		return temp_range;
	}

	public void setTemp_range(String temp_range) {
		this.temp_range = temp_range;
	}

	public List<String> getImage_url_list() {
		return image_url_list;
	}

	public void setImage_url_list(List<String> image_url_list) {
		this.image_url_list = image_url_list;
	}
}
