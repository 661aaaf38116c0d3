/*
 * Bmob record describing one downloadable resource: a title, an integer type, a download count, a
 * code string and a download URL.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;

public class DownResourcesEntity extends BmobObject {

	private static final long serialVersionUID = -9217444298461951350L;
	private String resourcesTitle;
	/**
	 * A plain int with no constants defined here, so its meaning is fixed by whatever writes the
	 * record.
	 */
	private int resourcesType;
	/**
	 * Changing this count through the setter affects only this local copy until the object is
	 * saved back to Bmob.
	 */
	private int resourcesDownNum;
	private String resourcesDownCode;
	private String resourcesDownUrl;
	public String getResourcesTitle() {
		return resourcesTitle;
	}
	public void setResourcesTitle(String resourcesTitle) {
		this.resourcesTitle = resourcesTitle;
	}
	public int getResourcesType() {
		return resourcesType;
	}
	public void setResourcesType(int resourcesType) {
		this.resourcesType = resourcesType;
	}
	public int getResourcesDownNum() {
		return resourcesDownNum;
	}
	public void setResourcesDownNum(int resourcesDownNum) {
		this.resourcesDownNum = resourcesDownNum;
	}
	public String getResourcesDownCode() {
		return resourcesDownCode;
	}
	public void setResourcesDownCode(String resourcesDownCode) {
		this.resourcesDownCode = resourcesDownCode;
	}
	public String getResourcesDownUrl() {
		return resourcesDownUrl;
	}
	public void setResourcesDownUrl(String resourcesDownUrl) {
		this.resourcesDownUrl = resourcesDownUrl;
	}
	
	
}
