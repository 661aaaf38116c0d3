/*
 * Serializable holder that pairs an integer id with a list of ChapterEntity items, so the whole
 * group moves as one object.
 */
package com.sollevo.en.zfyybd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AppChapterEntity implements Serializable{

	private static final long serialVersionUID = -797052430939384741L;

	private int aCId;
	/**
	 * Stored and returned by reference, so every caller shares one list; it stays null until set.
	 */
	private ArrayList<ChapterEntity> chapterEntitys;

	public int getaCId() {
		return aCId;
	}

	public void setaCId(int aCId) {
		this.aCId = aCId;
	}

	public ArrayList<ChapterEntity> getChapterEntitys() {
		return chapterEntitys;
	}

	public void setChapterEntitys(ArrayList<ChapterEntity> chapterEntitys) {
		this.chapterEntitys = chapterEntitys;
	}
	
	
}
