/*
 * Bmob record for one video chapter: class name, cover picture, title, description, type, chapter
 * number and play count.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class VChapterEntity extends BmobObject {

	private static final long serialVersionUID = 6498636465252862603L;
	/**
	 * A String, as is VClass's own vClass field, so any link between the two records is by equal
	 * text rather than a Bmob pointer.
	 */
	private String vClass;
	/**
	 * A BmobFile reference, so the picture is reached through its URL.
	 */
	private BmobFile vChapterpic;
	private String vChapterTitle;
	private String vChapterDec;
	private String vType;
	private int vChapterNum;
	/**
	 * Primitive int that reads 0 until loaded, and a local change stays local until the object is
	 * saved.
	 */
	private int vPlayNum;

	public String getvClass() {
		return vClass;
	}

	public void setvClass(String vClass) {
		this.vClass = vClass;
	}

	public BmobFile getvChapterpic() {
		return vChapterpic;
	}

	public void setvChapterpic(BmobFile vChapterpic) {
		this.vChapterpic = vChapterpic;
	}

	public String getvChapterTitle() {
		return vChapterTitle;
	}

	public void setvChapterTitle(String vChapterTitle) {
		this.vChapterTitle = vChapterTitle;
	}

	public String getvChapterDec() {
		return vChapterDec;
	}

	public void setvChapterDec(String vChapterDec) {
		this.vChapterDec = vChapterDec;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}

	public int getvChapterNum() {
		return vChapterNum;
	}

	public void setvChapterNum(int vChapterNum) {
		this.vChapterNum = vChapterNum;
	}

	public int getvPlayNum() {
		return vPlayNum;
	}

	public void setvPlayNum(int vPlayNum) {
		this.vPlayNum = vPlayNum;
	}

}
