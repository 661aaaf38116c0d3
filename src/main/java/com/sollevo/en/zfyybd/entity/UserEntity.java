/*
 * Bmob user account extended with a VIP type, a purchase order string, the app name and version,
 * and a user key. BmobUser supplies the login identity, and these extra fields are stored on the
 * same user record.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobUser;

public class UserEntity extends BmobUser {

	private static final long serialVersionUID = 3686432308718650519L;

	/**
	 * VIP type
	 * */
	public int vipType;
	private String buyOrder;
	/**
	 * 当前应用名称*/
	private String appName;
	/**
	 * App version name*/
	private String appVer;

	private String userKey;

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getBuyOrder() {
		return buyOrder;
	}

	public void setBuyOrder(String buyOrder) {
		this.buyOrder = buyOrder;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVipType() {
		return vipType;
	}

	/**
	 * Writes the same field that is also public, so direct assignment and this setter change one
	 * shared value.
	 */
	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

}
