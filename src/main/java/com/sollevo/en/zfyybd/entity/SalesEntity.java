/*
 * Bmob record for a sales offer: body text, button label, price and an open flag.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;

public class SalesEntity extends BmobObject {

	private static final long serialVersionUID = 1687858185330809104L;

	private String salesContent;
	private String salesBtnText;
	/**
	 * A float, so prices are binary approximations; 0.1, for example, is not stored exactly.
	 */
	private float salesPrice;
	/**
	 * Boolean named isOpen, so its accessors are isOpen() and setOpen().
	 */
	private boolean isOpen;
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getSalesContent() {
		return salesContent;
	}
	public void setSalesContent(String salesContent) {
		this.salesContent = salesContent;
	}
	public String getSalesBtnText() {
		return salesBtnText;
	}
	public void setSalesBtnText(String salesBtnText) {
		this.salesBtnText = salesBtnText;
	}
	public float getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(float salesPrice) {
		this.salesPrice = salesPrice;
	}
	
	
}
