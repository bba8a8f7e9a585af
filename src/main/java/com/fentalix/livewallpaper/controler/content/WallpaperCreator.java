/*
 * Rebuilds a Wallpaper from a Parcel for Wallpaper.CREATOR, reading values in exactly the order
 * Wallpaper.writeToParcel wrote them.
 */
package com.fentalix.livewallpaper.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

final class WallpaperCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		Wallpaper instance = new Wallpaper();
		instance.setName(in.readString());
		instance.setAuthor(in.readString());
		instance.setId(in.readString());
		instance.setDescribtion(in.readString());
		instance.setSize(in.readString());
		// The text must be a Status name. The "null" written for an unset status makes valueOf
		// throw IllegalArgumentException.
		instance.setStatus(Wallpaper.Status.valueOf(in.readString()));
		instance.setUpdate(in.readString());
		instance.setVersion(in.readString());
		instance.setZipName(in.readString());
		instance.setKey(in.readString());
		instance.setGroupId(in.readString());
		instance.setSrcUrl(in.readString());
		instance.setSmallPreviewUrl(in.readString());
		instance.setBigPreviewUrl(in.readString());
		instance.setSrcPath(in.readString());
		instance.setSmallPreviewPath(in.readString());
		instance.setBigPreviewPath(in.readString());
		instance.setPayPoint(in.readInt());
		instance.setBgChangeStyle(in.readInt());
		instance.setWidth(in.readInt());
		instance.setHeight(in.readInt());
		instance.setDownloadTime(in.readInt());
		instance.setALike(in.readInt());
		instance.setSetTime(in.readInt());
		instance.setLevel(in.readFloat());
		// Any text other than "false", a null read included, sets assets to true. The active flag
		// below is true only for the exact text "true".
		instance.setAssets(!"false".equals(in.readString()));
		instance.setIsActive("true".equals(in.readString()));
		return instance;
	}

	public final Object[] newArray(int size) {
		return new Wallpaper[size];
	}
}
