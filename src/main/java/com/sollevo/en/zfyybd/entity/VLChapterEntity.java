/*
 * Bmob record for one playable item under a chapter, holding its title, its URL and its parent
 * chapter's id.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;

public class VLChapterEntity extends BmobObject {

	private static final long serialVersionUID = -8567543413122765877L;

	private String vlChapterTile;
	private String vlUrl;

	/**
	 * Holds the parent VChapterEntity id as plain text rather than a Bmob pointer, so finding a
	 * chapter's items means matching this string.
	 */
	private String vChapterEntityId;

	public String getvChapterEntityId() {
		return vChapterEntityId;
	}

	public void setvChapterEntityId(String vChapterEntityId) {
		this.vChapterEntityId = vChapterEntityId;
	}

	public String getVlUrl() {
		return vlUrl;
	}

	public void setVlUrl(String vlUrl) {
		this.vlUrl = vlUrl;
	}

	public String getVlChapterTile() {
		return vlChapterTile;
	}

	public void setVlChapterTile(String vlChapterTile) {
		this.vlChapterTile = vlChapterTile;
	}

}
