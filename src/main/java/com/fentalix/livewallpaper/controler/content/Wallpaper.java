/*
 * Holds one wallpaper's metadata, server URLs, local file paths and state, and writes them to a
 * Parcel so the object can pass between Android components; WallpaperCreator rebuilds it from that
 * Parcel. The id is its identity: equals compares only ids, the cache tasks key their map by it,
 * and WallpaperPaths builds each per-wallpaper path from it.
 */
package com.fentalix.livewallpaper.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable {

	/**
	 * Download state. UpdateWallpaperTask merges new server fields into a stored record only when
	 * its status is DOWNLOADED.
	 */
	public static enum Status {
		DOWNLOADING, DOWNLOADED,
		UPDATE, HIDDEN, UNDOWNLOADED;
	}

	/**
	 * Needed by Parcelable. WallpaperCreator must read fields in exactly the order writeToParcel
	 * writes them.
	 */
	public static final Parcelable.Creator CREATOR = new WallpaperCreator();

	private String mName;

	private String mAuthor;

	/**
	 * Used as the map key in the cache tasks and as a directory name in file paths. The download
	 * and set tasks refuse ids that resolve outside their base directories.
	 */
	private String mId;

	private String mDescribtion;

	private String mSize;

	/**
	 * Null until set. writeToParcel writes it as text, so a null status becomes "null", which
	 * Status.valueOf rejects on read.
	 */
	private Status mStatus;

	private String mUpdate;

	private String mVersion;

	private String mZipName;

	private String key;

	private String mGroupId;

	private boolean mIsActive;

	private String mSrcUrl;

	private String mSmallPreviewUrl;

	private String mBigPreviewUrl;

	private String mSrcPath;

	private String mSmallPreviewPath;

	private String mBigPreviewPath;

	private int mPayPoint;

	private int mBgChangeStyle;

	private int mWidth;

	private int mHeight;

	private int mDownloadTime;

	private int mSetTime;

	private int mALike;

	private float mLevel;

	/**
	 * Set to true for wallpapers unpacked from the app's bundled assets by LocalWallpaperLoader.
	 */
	private boolean mAssets = false;

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Two wallpapers match only when this id is non-null and equals the other's. A wallpaper with
	 * a null id is unequal even to itself. List contains checks in the cache tasks therefore find
	 * records by id alone.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof Wallpaper) {
			Wallpaper wallpaper = (Wallpaper) obj;
			if ((getId() != null) && (getId().equals(wallpaper.getId())))
				return true;
		}
		return false;
	}

	public int getALike() {
		return this.mALike;
	}

	public boolean getAssets() {
		return this.mAssets;
	}

	public String getAuthor() {
		return this.mAuthor;
	}

	public int getBgChangeStyle() {
		return this.mBgChangeStyle;
	}

	public String getBigPreviewPath() {
		return this.mBigPreviewPath;
	}

	public String getBigPreviewUrl() {
		return this.mBigPreviewUrl;
	}

	public String getDescribtion() {
		return this.mDescribtion;
	}

	public int getDownloadTime() {
		return this.mDownloadTime;
	}

	public String getGroupId() {
		return this.mGroupId;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public String getId() {
		return this.mId;
	}

	public String getKey() {
		return this.key;
	}

	public float getLevel() {
		return this.mLevel;
	}

	public String getName() {
		return this.mName;
	}

	public int getPayPoint() {
		return this.mPayPoint;
	}

	public int getSetTime() {
		return this.mSetTime;
	}

	public String getSize() {
		return this.mSize;
	}

	public String getSmallPreviewPath() {
		return this.mSmallPreviewPath;
	}

	public String getSmallPreviewUrl() {
		return this.mSmallPreviewUrl;
	}

	public String getSrcPath() {
		return this.mSrcPath;
	}

	public String getSrcUrl() {
		return this.mSrcUrl;
	}

	public Status getStatus() {
		return this.mStatus;
	}

	public String getUpdate() {
		return this.mUpdate;
	}

	public String getVersion() {
		return this.mVersion;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public String getZipName() {
		return this.mZipName;
	}

	public boolean isActive() {
		return this.mIsActive;
	}

	public void setALike(int like) {
		this.mALike = like;
	}

	public void setAssets(boolean assets) {
		this.mAssets = assets;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public void setBgChangeStyle(int style) {
		this.mBgChangeStyle = style;
	}

	public void setBigPreviewPath(String path) {
		this.mBigPreviewPath = path;
	}

	public void setBigPreviewUrl(String url) {
		this.mBigPreviewUrl = url;
	}

	public void setDescribtion(String desc) {
		this.mDescribtion = desc;
	}

	public void setDownloadTime(int time) {
		this.mDownloadTime = time;
	}

	public void setGroupId(String groupId) {
		this.mGroupId = groupId;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setIsActive(boolean active) {
		this.mIsActive = active;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLevel(float level) {
		this.mLevel = level;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setPayPoint(int point) {
		this.mPayPoint = point;
	}

	public void setSetTime(int time) {
		this.mSetTime = time;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

	public void setSmallPreviewPath(String path) {
		this.mSmallPreviewPath = path;
	}

	public void setSmallPreviewUrl(String url) {
		this.mSmallPreviewUrl = url;
	}

	public void setSrcPath(String path) {
		this.mSrcPath = path;
	}

	public void setSrcUrl(String url) {
		this.mSrcUrl = url;
	}

	public void setStatus(Status status) {
		this.mStatus = status;
	}

	public void setUpdate(String update) {
		this.mUpdate = update;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public void setZipName(String zipName) {
		this.mZipName = zipName;
	}

	/**
	 * Writes the strings first, then the ints, the float level and two booleans, all in a fixed
	 * order that WallpaperCreator reads back. Adding or moving a field means changing both.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getName());
		out.writeString(getAuthor());
		out.writeString(getId());
		out.writeString(getDescribtion());
		out.writeString(getSize());
		// The status is written as its enum name text, e.g. DOWNLOADED, so Status.valueOf can read
		// it back.
		out.writeString(getStatus() + "");
		out.writeString(getUpdate());
		out.writeString(getVersion());
		out.writeString(getZipName());
		out.writeString(getKey());
		out.writeString(getGroupId());
		out.writeString(getSrcUrl());
		out.writeString(getSmallPreviewUrl());
		out.writeString(getBigPreviewUrl());
		out.writeString(getSrcPath());
		out.writeString(getSmallPreviewPath());
		out.writeString(getBigPreviewPath());
		out.writeInt(getPayPoint());
		out.writeInt(getBgChangeStyle());
		out.writeInt(getWidth());
		out.writeInt(getHeight());
		out.writeInt(getDownloadTime());
		out.writeInt(getALike());
		out.writeInt(getSetTime());
		out.writeFloat(getLevel());
		// Booleans are written as the text "true" or "false", not as ints.
		out.writeString(getAssets() + "");
		out.writeString(isActive() + "");
	}
}
