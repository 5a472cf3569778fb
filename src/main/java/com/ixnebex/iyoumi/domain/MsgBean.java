/*
 * Pushed article carrying a title, creation date, body, source link, cover image and digest, and
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the six strings in the same order. CREATOR connects that constructor to
 * the framework.
 */
package com.ixnebex.iyoumi.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送的消息（文章），字段名与接口的json字段一致
 */
public class MsgBean implements Parcelable {
	private String title;
	private String createDate;
	private String msgBody;
	private String sourceUrl;
	private String coverImage;
	private String digest;

	public MsgBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a new field must be added at
	 * the same position in both methods, or every later value shifts.
	 */
	private MsgBean(Parcel in) {
		title = in.readString();
		createDate = in.readString();
		msgBody = in.readString();
		sourceUrl = in.readString();
		coverImage = in.readString();
		digest = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * msgBody has a setter but no getter, yet it is still written to and read from the parcel.
	 */
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(createDate);
		dest.writeString(msgBody);
		dest.writeString(sourceUrl);
		dest.writeString(coverImage);
		dest.writeString(digest);
	}

	public static final Parcelable.Creator<MsgBean> CREATOR = new Parcelable.Creator<MsgBean>() {
		@Override
		public MsgBean createFromParcel(Parcel in) {
			return new MsgBean(in);
		}

		@Override
		public MsgBean[] newArray(int size) {
			return new MsgBean[size];
		}
	};
}
