/*
 * Row model for DirectoryListAdapter: a label and an optional icon resource.
 */
package com.norlarel.android.giftovideo.ui;

public class FileSystemItem {
	
	public int imageResId;
	public String text;
	final DirectorySelectorActivity activity;
	
	public FileSystemItem(DirectorySelectorActivity activity, String text) {
		this.activity = activity;
		this.text = text;
		// -1 marks no icon, and the adapter clears the icon view for it.
		imageResId = -1;
	}
	
	public FileSystemItem(DirectorySelectorActivity activity, int imageResId, String text) {
		this.activity = activity;
		this.imageResId = imageResId;
		this.text = text;
	}
}
