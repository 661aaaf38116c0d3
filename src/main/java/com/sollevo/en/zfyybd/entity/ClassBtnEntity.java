/*
 * Plain record that ties an Android Button to a chapter XML name, a lesson text name, an lrc id
 * and an integer length. Unlike most entities here it does not implement Serializable, and a
 * Button cannot be serialized, so an instance cannot travel as a serialized extra.
 */
package com.sollevo.en.zfyybd.entity;

import android.widget.Button;

public class ClassBtnEntity {

	private String chapter_xml_name;

	private String lesson_txt_name;

	private Button mButton;

	private String xml_lrc_id;

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int arrLength;

	public String getXml_lrc_id() {
		return xml_lrc_id;
	}

	public void setXml_lrc_id(String xml_lrc_id) {
		this.xml_lrc_id = xml_lrc_id;
	}

	public Button getmButton() {
		return mButton;
	}

	public void setmButton(Button mButton) {
		this.mButton = mButton;
	}

	public String getChapter_xml_name() {
		return chapter_xml_name;
	}

	public void setChapter_xml_name(String chapter_xml_name) {
		this.chapter_xml_name = chapter_xml_name;
	}

	public String getLesson_txt_name() {
		return lesson_txt_name;
	}

	public void setLesson_txt_name(String lesson_txt_name) {
		this.lesson_txt_name = lesson_txt_name;
	}

	public int getArrLength() {
		return arrLength;
	}

	public void setArrLength(int arrLength) {
		this.arrLength = arrLength;
	}

}
