/*
 * Holds one forecast day as String fields plus two lists, all with plain accessors and no parsing.
 * Any day other than the first may leave the city, air and index fields null, so readers must
 * check them.
 */
package com.zenbefen.android.base.bean;

import java.util.List;

/**
 * One day of weather: temperature range and icon urls; day 0 also carries the city, air quality,
 * update time, background picture and life indices.
 */
public class WeatherBean {
	/**
	 * The range is one text value, not separate low and high numbers; splitting it is left to the
	 * caller.
	 */
	private String temp_range;
	/**
	 * Stores and returns the given list itself. It is null until set, and its size is not fixed
	 * here.
	 */
	private List<String> image_url_list;
	private String city_name;
	private String weather_brief;
	private String wind_level;
	private String humidity;
	private String ray;
	/**
	 * Update time is raw text, with no date parsing.
	 */
	private String update_time;
	/**
	 * Each pollutant reading is text, so parse before comparing numbers, since text order puts
	 * "100" before "20".
	 */
	private String pm2_5;
	private String pm10;
	private String no2;
	private String so2;
	private String co;
	private String o3;
	/**
	 * Index and quality are separate fields, and nothing here derives one from the other, so they
	 * can disagree if they are set inconsistently.
	 */
	private String air_index;
	private String air_quality;
	private String bg_img_url;
	/**
	 * Like the icon list, the stored list is returned as is, and it is null until set.
	 */
	private List<WeatherIndexBean> weather_index_list;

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

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getWeather_brief() {
		return weather_brief;
	}

	public void setWeather_brief(String weather_brief) {
		this.weather_brief = weather_brief;
	}

	public String getWind_level() {
		return wind_level;
	}

	public void setWind_level(String wind_level) {
		this.wind_level = wind_level;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getRay() {
		return ray;
	}

	public void setRay(String ray) {
		this.ray = ray;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getPm2_5() {
		return pm2_5;
	}

	public void setPm2_5(String pm2_5) {
		this.pm2_5 = pm2_5;
	}

	public String getPm10() {
		return pm10;
	}

	public void setPm10(String pm10) {
		this.pm10 = pm10;
	}

	public String getNo2() {
		return no2;
	}

	public void setNo2(String no2) {
		this.no2 = no2;
	}

	public String getSo2() {
		return so2;
	}

	public void setSo2(String so2) {
		this.so2 = so2;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getO3() {
		return o3;
	}

	public void setO3(String o3) {
		this.o3 = o3;
	}

	public String getAir_index() {
		return air_index;
	}

	public void setAir_index(String air_index) {
		this.air_index = air_index;
	}

	public String getAir_quality() {
		return air_quality;
	}

	public void setAir_quality(String air_quality) {
		this.air_quality = air_quality;
	}

	public String getBg_img_url() {
		return bg_img_url;
	}

	public void setBg_img_url(String bg_img_url) {
		this.bg_img_url = bg_img_url;
	}

	public List<WeatherIndexBean> getWeather_index_list() {
		return weather_index_list;
	}

	public void setWeather_index_list(List<WeatherIndexBean> weather_index_list) {
		this.weather_index_list = weather_index_list;
	}
}
