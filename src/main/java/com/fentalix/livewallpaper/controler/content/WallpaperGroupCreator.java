/*
 * Rebuilds a WallpaperGroup from a Parcel by reading the name and then the id, so the writing side
 * must write them in that same order; newArray supplies typed WallpaperGroup arrays.
 */
package com.fentalix.livewallpaper.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 壁纸分类接口
 *
 */
/*package*/ final class WallpaperGroupCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		WallpaperGroup wallpaperGroup = new WallpaperGroup();
		wallpaperGroup.setName(source.readString());
		wallpaperGroup.setId(source.readString());
		return wallpaperGroup;
	}

	@Override
	public final Object[] newArray(int size) {
		return new WallpaperGroup[size];
	}

}
