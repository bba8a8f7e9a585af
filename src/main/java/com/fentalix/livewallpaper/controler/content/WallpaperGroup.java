/*
 * Parcelable wallpaper category holding a server id and a display name, compared and hashed by id
 * alone.
 */
package com.fentalix.livewallpaper.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 壁纸分类（服务器的 data 节点：id、name）
 */
public class WallpaperGroup implements Parcelable {

	/**
	 * Raw-typed creator that Parcel uses to rebuild groups from what writeToParcel writes.
	 */
	public static final Parcelable.Creator CREATOR = new WallpaperGroupCreator();

	private String mId;

	private String mName;

	public String getId() {
		return this.mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return this.mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	// 分类以 id 区分：重新下载的分类列表仍找到缓存里该分类的壁纸
	@Override
	public boolean equals(Object obj) {
		// The name is ignored: two groups with the same id but different names are equal.
		return obj instanceof WallpaperGroup && this.mId != null
				&& this.mId.equals(((WallpaperGroup) obj).mId);
	}

	@Override
	public int hashCode() {
		return this.mId == null ? 0 : this.mId.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	// 顺序与 WallpaperGroupCreator 读取的一致
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mName);
		out.writeString(this.mId);
	}
}
