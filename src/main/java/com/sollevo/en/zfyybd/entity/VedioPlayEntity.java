package com.sollevo.en.zfyybd.entity;

/**
 * A downloaded video file, by its file name, and whether it is the one playing.
 */
public class VedioPlayEntity {
	private String title;
	private boolean isSelect;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
