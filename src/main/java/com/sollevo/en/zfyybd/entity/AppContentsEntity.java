/*
 * Serializable holder that pairs a lesson name with its list of ContentEntity items, so both move
 * together as one object.
 */
package com.sollevo.en.zfyybd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AppContentsEntity implements Serializable{

	private static final long serialVersionUID = -7528371237455538461L;
	/**
	 * The field is capitalized, so the setter can assign it without this because the parameter
	 * name differs in case.
	 */
	private ArrayList<ContentEntity> ContentEntitys;
	private String lessonName;
	public ArrayList<ContentEntity> getContentEntitys() {
		return ContentEntitys;
	}
	public void setContentEntitys(ArrayList<ContentEntity> contentEntitys) {
		ContentEntitys = contentEntitys;
	}
	public String getLessonName() {
		return lessonName;
	}
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	
	
	
}
