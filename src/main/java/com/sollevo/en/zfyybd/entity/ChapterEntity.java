/*
 * Serializable chapter with an id, a lesson name, an array of titles and three arrays of per-item
 * download state: done flags, progress text and in-progress flags. Every setter stores the given
 * array by reference, so a caller that changes the array afterwards changes this chapter too.
 */
package com.sollevo.en.zfyybd.entity;

import java.io.Serializable;

public class ChapterEntity implements Serializable{

	/**
	 * Fixed at 1, so old serialized copies load only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int chapter_id;
	private String[] chapter_title;
	private String cLessonName;
	/**
	 * Nothing here keeps these arrays the same length as chapter_title, so callers that index one
	 * array by another's position must keep them in step.
	 */
	private boolean[] vIsAlreadyDown;
	private String[] vdownProgress;
	private boolean[] vIsDownIng;

	public boolean[] getvIsDownIng() {
		return vIsDownIng;
	}

	public void setvIsDownIng(boolean[] vIsDownIng) {
		this.vIsDownIng = vIsDownIng;
	}

	public String[] getVdownProgress() {
		return vdownProgress;
	}

	public void setVdownProgress(String[] vdownProgress) {
		this.vdownProgress = vdownProgress;
	}

	public boolean[] getvIsAlreadyDown() {
		return vIsAlreadyDown;
	}

	public void setvIsAlreadyDown(boolean[] vIsAlreadyDown) {
		this.vIsAlreadyDown = vIsAlreadyDown;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public String[] getChapter_title() {
		return chapter_title;
	}

	public void setChapter_title(String[] chapter_title) {
		this.chapter_title = chapter_title;
	}

	public String getcLessonName() {
		return cLessonName;
	}

	public void setcLessonName(String cLessonName) {
		this.cLessonName = cLessonName;
	}

}
