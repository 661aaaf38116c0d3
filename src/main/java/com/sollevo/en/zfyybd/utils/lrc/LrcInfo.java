package com.sollevo.en.zfyybd.utils.lrc;

import java.util.List;

/**
 * A parsed lyric: its ID tags, and the line times (ms) with their texts, index for index.
 */
public class LrcInfo {
	private String title;
	private String artist;
	private String album;
	private String bySomeBody;
	private List<Long> timeList;
	private List<String> lrcList;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setBySomeBody(String bySomeBody) {
		this.bySomeBody = bySomeBody;
	}

	public List<Long> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<Long> timeList) {
		this.timeList = timeList;
	}

	public List<String> getLrcList() {
		return lrcList;
	}

	public void setLrcList(List<String> lrcList) {
		this.lrcList = lrcList;
	}
}
