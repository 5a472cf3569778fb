/*
 * Holds one growth-diary list entry: the author's id, real name and photo, the diary id, date and
 * text summary, and the read, play, forward and like counts. It also carries the images as a
 * JSONArray, an audio URL, and flags for whether the entry can be deleted, has been forwarded and
 * has been liked. toString writes a log line each time it is called and returns a shorter summary.
 */
package com.ixnebex.iyoumi.domain;

import android.util.Log;

import org.json.JSONArray;

public class GrowItem {

	private String memberId;
	private String realName;//真实姓名
	private String iconPhoto;
	private boolean deleteable;
	private String diaryId;
	private String createDate;
	private String diaryMsg;//内容简介
	/**
	 * The read, play, forward and like counts are all Strings, so callers must parse them before
	 * doing any arithmetic.
	 */
	private String readCount;
	private String playCount;
	private String transpondCount;
	private String agreeCount;
	/**
	 * The setter stores the array it is given, not a copy, so later changes to that JSONArray show
	 * up here.
	 */
	private JSONArray images;
	private boolean transponded;
	private String amrUrl;
	/**
	 * 判断成长记录列表中的赞是否点过
	 */
	private boolean isAgree;
	

	
	/**
	 * Set per instance to the runtime class's simple name, which is "GrowItem" for a plain
	 * instance.
	 */
	String TAG = this.getClass().getSimpleName();
	
	public String getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getIconPhoto() {
		return iconPhoto;
	}

	public void setIconPhoto(String iconPhoto) {
		this.iconPhoto = iconPhoto;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDiaryMsg() {
		return diaryMsg;
	}

	public void setDiaryMsg(String diaryMsg) {
		this.diaryMsg = diaryMsg;
	}

	public String getTranspondCount() {
		return transpondCount;
	}

	public void setTranspondCount(String transpondCount) {
		this.transpondCount = transpondCount;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public boolean isAgree() {
		return isAgree;
	}

	public void setAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public boolean isTransponded() {
		return transponded;
	}

	public void setTransponded(boolean transponded) {
		this.transponded = transponded;
	}

	public JSONArray getImages() {
		return images;
	}

	public void setImages(JSONArray images) {
		this.images = images;
	}

	public String getAmrUrl() {
		return amrUrl;
	}

	public void setAmrUrl(String amrUrl) {
		this.amrUrl = amrUrl;
	}
	
	@Override
	public String toString() {
		// Logs at error level and includes deleteable, which the returned text leaves out. With
		// diaryId "d1", realName "A", createDate "c", deleteable true and readCount "5", it logs
		// "d1|A|c|true|5" and returns "d1|A|c|5".
		Log.e(TAG, diaryId+"|"+realName+"|"+createDate+"|"+deleteable+"|"+readCount);
		return diaryId+"|"+realName+"|"+createDate+"|"+readCount;
	}
	

}
