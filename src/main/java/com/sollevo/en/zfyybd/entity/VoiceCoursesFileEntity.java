/*
 * Serializable description of one course item: title, voice and lrc URLs, lrc id and class id,
 * plus that item's own download state. Each instance carries its own state, so one item's progress
 * can be updated without indexing into shared arrays.
 */
package com.sollevo.en.zfyybd.entity;

import java.io.Serializable;

public class VoiceCoursesFileEntity implements Serializable {

	private static final long serialVersionUID = -8883708342892090522L;

	private String title;
	private String voiceUrl;
	private String lrcUrl;
	private String lrcId;
	private String classId;

	/**
	 * Single values per item, unlike ChapterEntity's index-matched arrays, so reordering a list of
	 * these keeps each item's state attached to it.
	 */
	private boolean vIsAlreadyDown;
	private boolean vIsDownIng;
	/**
	 * Text rather than a number, so callers format the progress before setting it; it is null
	 * before the first update.
	 */
	private String vdownProgress;

	public String getLrcUrl() {
		return lrcUrl;
	}

	public void setLrcUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
	}

	public boolean isvIsAlreadyDown() {
		return vIsAlreadyDown;
	}

	public void setvIsAlreadyDown(boolean vIsAlreadyDown) {
		this.vIsAlreadyDown = vIsAlreadyDown;
	}

	public boolean isvIsDownIng() {
		return vIsDownIng;
	}

	public void setvIsDownIng(boolean vIsDownIng) {
		this.vIsDownIng = vIsDownIng;
	}

	public String getVdownProgress() {
		return vdownProgress;
	}

	public void setVdownProgress(String vdownProgress) {
		this.vdownProgress = vdownProgress;
	}

	public String getLrcId() {
		return lrcId;
	}

	public void setLrcId(String lrcId) {
		this.lrcId = lrcId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

}
