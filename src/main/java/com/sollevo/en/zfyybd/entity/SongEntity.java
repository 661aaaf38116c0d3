/*
 * Holds one song row from the backend table: name, singer, audio address, type id, like count and
 * the lyric file. Each column maps to the field of the same name through the getters and setters.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * A song of the music tab. Field names are the column names of the SongEntity table.
 */
public class SongEntity extends BmobObject {

	/**
	 * Fixed serialization id, so serialized instances stay readable while the fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 6110496632154270381L;

	private String songName;
	private String singer;
	private String songUrl;
	private String songTypeId;
	private int songLikeNum;
	/**
	 * Only a getter exists, so the lyric file is read from the backend and never set here.
	 */
	private BmobFile songLycFile;

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public String getSongTypeId() {
		return songTypeId;
	}

	public void setSongTypeId(String songTypeId) {
		this.songTypeId = songTypeId;
	}

	public int getSongLikeNum() {
		return songLikeNum;
	}

	public void setSongLikeNum(int songLikeNum) {
		this.songLikeNum = songLikeNum;
	}

	public BmobFile getSongLycFile() {
		return songLycFile;
	}
}
