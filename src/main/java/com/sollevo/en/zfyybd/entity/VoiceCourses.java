/*
 * Bmob record describing a voice course: icon and course files, title, description, media type,
 * type id, source, a completion flag and a file version. The capitalized field names are sent as
 * column names, so renaming a field changes which column it maps to. The file fields are BmobFile
 * references, so the actual content is fetched through their URLs.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class VoiceCourses extends BmobObject {

	private static final long serialVersionUID = -1802512457187507983L;

	private BmobFile VoiceCourseIcon;
	private String VoiceCourseTitle;
	private String VoiceCourseDes;
	private BmobFile VoiceCourseFile;
	private String ClassMediaType;
	/**
	 * A String id rather than a Bmob pointer, so any related type record is matched by this text.
	 */
	private String VoiceCourseTypeId;
	private String VoiceFrom;
	/**
	 * Because of the is prefix, the accessors are isComplete() and setComplete().
	 */
	private boolean isComplete;
	/**
	 * Primitive int, so a course loaded without this column reads 0.
	 */
	private int fileVer;

	public int getFileVer() {
		return fileVer;
	}

	public void setFileVer(int fileVer) {
		this.fileVer = fileVer;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public String getVoiceFrom() {
		return VoiceFrom;
	}

	public void setVoiceFrom(String voiceFrom) {
		VoiceFrom = voiceFrom;
	}

	public String getVoiceCourseTypeId() {
		return VoiceCourseTypeId;
	}

	public void setVoiceCourseTypeId(String voiceCourseTypeId) {
		VoiceCourseTypeId = voiceCourseTypeId;
	}

	public BmobFile getVoiceCourseIcon() {
		return VoiceCourseIcon;
	}

	public void setVoiceCourseIcon(BmobFile voiceCourseIcon) {
		VoiceCourseIcon = voiceCourseIcon;
	}

	public String getVoiceCourseTitle() {
		return VoiceCourseTitle;
	}

	public void setVoiceCourseTitle(String voiceCourseTitle) {
		VoiceCourseTitle = voiceCourseTitle;
	}

	public String getVoiceCourseDes() {
		return VoiceCourseDes;
	}

	public void setVoiceCourseDes(String voiceCourseDes) {
		VoiceCourseDes = voiceCourseDes;
	}

	public BmobFile getVoiceCourseFile() {
		return VoiceCourseFile;
	}

	public void setVoiceCourseFile(BmobFile voiceCourseFile) {
		VoiceCourseFile = voiceCourseFile;
	}

	public String getClassMediaType() {
		return ClassMediaType;
	}

	public void setClassMediaType(String classMediaType) {
		ClassMediaType = classMediaType;
	}

}
