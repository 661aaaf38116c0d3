/*
 * Serializable pair of a string id and a title, holding no other state, so it can be passed whole
 * through an Intent or Bundle.
 */
package com.sollevo.en.zfyybd.entity;

import java.io.Serializable;

public class EnFileEntity implements Serializable{

	private static final long serialVersionUID = 7321493202498589171L;

	private String enFileId;
	
	private String enTitle;

	public String getEnTitle() {
		return enTitle;
	}

	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
	}

	public String getEnFileId() {
		return enFileId;
	}

	public void setEnFileId(String enFileId) {
		this.enFileId = enFileId;
	}
	
	
}
