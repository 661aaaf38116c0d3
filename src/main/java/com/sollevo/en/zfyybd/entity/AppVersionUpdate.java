/*
 * Bmob cloud record describing one app release: name, display version, integer version code,
 * update notes and download link. The Bmob SDK sends these fields by their names, capital letters
 * included, as the record's columns.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;

public class AppVersionUpdate extends BmobObject {

	private static final long serialVersionUID = 6687892748851254606L;
	private String AppName;
	private String AppVer;
	/**
	 * An int, so releases order numerically, while AppVer is free text meant for showing.
	 */
	private int AppVerCode;
	private String AppUpdateText;
	private String AppDownUrl;
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getAppVer() {
		return AppVer;
	}
	public void setAppVer(String appVer) {
		AppVer = appVer;
	}
	public int getAppVerCode() {
		return AppVerCode;
	}
	public void setAppVerCode(int appVerCode) {
		AppVerCode = appVerCode;
	}
	public String getAppUpdateText() {
		return AppUpdateText;
	}
	public void setAppUpdateText(String appUpdateText) {
		AppUpdateText = appUpdateText;
	}
	public String getAppDownUrl() {
		return AppDownUrl;
	}
	public void setAppDownUrl(String appDownUrl) {
		AppDownUrl = appDownUrl;
	}
	
	
}
