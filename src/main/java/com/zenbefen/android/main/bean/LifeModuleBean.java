package com.zenbefen.android.main.bean;

import com.zenbefen.android.base.bean.ModuleBean;
import java.util.List;

/**
 * A group of the life directory: its name and modules.
 */
public class LifeModuleBean {
	private String name;
	private List<ModuleBean> modules;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ModuleBean> getModules() {
		return modules;
	}

	public void setModules(List<ModuleBean> modules) {
		this.modules = modules;
	}
}
