/*
 * Bmob record holding one class name and a selection flag; because the flag is named isSelect, its
 * accessors are isSelect() and setSelect().
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;

public class VClass extends BmobObject {

	private static final long serialVersionUID = 2230466812597547882L;
	private String vClass;
	private boolean isSelect;
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getvClass() {
		return vClass;
	}

	public void setvClass(String vClass) {
		this.vClass = vClass;
	}

}
