/*
 * Holds the fields of one Giphy item and carries it across an Android Parcel. writeToParcel packs
 * the 19 strings and 11 ints into two arrays, and the Parcel constructor, reached through CREATOR,
 * reads them back by position. Both sides must list the fields in the same order, which is not the
 * declaration order: username is string 9 and loopCount is int 7.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Synposis of a Giphy.com item.
 */
public class GiphyObject implements Parcelable {
	public String title;
	public String id;
	public String slug;
	public String url;
	public String bitlyUrl;
	public String embedUrl;
	public String username;
	public String sourceUrl;
	public String rating;
	public String contentUrl;
	public String type;
	public String gifUrl;
	public String stillUrl;
	public String webpUrl;
	public String originalUrl;
	public String previewUrl;
	public String thumbnailUrl;
	public String importDate;
	public String trendingDate;
	public int width;
	public int height;
	public int size;
	public int frameCount;
	public int duration;
	public int previewWidth;
	public int previewHeight;
	public int originalWidth;
	public int originalHeight;
	public int mp4Size;
	public int loopCount;
	
	// Parcel creator
	public static final Parcelable.Creator CREATOR = new GiphyObjectCreator();
	
	/**
	 * Leaves every string null and every int zero, for callers that fill the fields themselves.
	 */
	public GiphyObject() {
	}
	
	public GiphyObject(Parcel source) {
		// These sizes must equal the 19 and 11 entries that writeToParcel writes, because
		// readStringArray and readIntArray fill arrays of a matching length.
		String[] stringData = new String[19];
		int[] intData = new int[11];

		source.readStringArray(stringData);

		this.title = stringData[0];
		this.id = stringData[1];
		this.slug = stringData[2];
		this.url = stringData[3];
		this.bitlyUrl = stringData[4];
		this.embedUrl = stringData[5];
		this.sourceUrl = stringData[6];
		this.trendingDate = stringData[7];
		this.importDate = stringData[8];
		this.username = stringData[9];
		this.rating = stringData[10];
		this.type = stringData[11];
		this.contentUrl = stringData[12];
		this.stillUrl = stringData[13];
		this.gifUrl = stringData[14];
		this.previewUrl = stringData[15];
		this.originalUrl = stringData[16];
		this.webpUrl = stringData[17];
		this.thumbnailUrl = stringData[18];
		
		// A Parcel is read in the order it was written, so the int array comes after the string
		// array here just as in writeToParcel.
		source.readIntArray(intData);
		this.width = intData[0];
		this.height = intData[1];
		this.size = intData[2];
		this.frameCount = intData[3];
		this.duration = intData[4];
		this.previewWidth = intData[5];
		this.previewHeight = intData[6];
		this.loopCount = intData[7];
		this.mp4Size = intData[8];
		this.originalWidth = intData[9];
		this.originalHeight = intData[10];
	}

	@Override
	public int describeContents() {
		// Nothing written holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] stringData = new String[] {
			this.title,
			this.id,
			this.slug,
			this.url,
			this.bitlyUrl,
			this.embedUrl,
			this.sourceUrl,
			this.trendingDate,
			this.importDate,
			this.username,
			this.rating,
			this.type,
			this.contentUrl,
			this.stillUrl,
			this.gifUrl,
			this.previewUrl,
			this.originalUrl,
			this.webpUrl,
			this.thumbnailUrl
		};

		int[] intData = new int[] {
			this.width,
			this.height,
			this.size,
			this.frameCount,
			this.duration,
			this.previewWidth,
			this.previewHeight,
			this.loopCount,
			this.mp4Size,
			this.originalWidth,
			this.originalHeight
		};
		
		dest.writeStringArray(stringData);
		dest.writeIntArray(intData);
	}
}
