package com.zenbefen.android.main.news;

/**
 * 用 NewsFragment 显示的模块：常量名为模块id，value 为接口名前缀（value_column.php 栏目，value.php 列表）
 */
public enum ModuleEnum {
	news("news");

	private final String value;

	ModuleEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
