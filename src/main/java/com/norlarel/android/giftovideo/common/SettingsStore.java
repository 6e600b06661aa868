/*
 * Wraps the default shared preferences with one typed getter and setter per setting. Every setter
 * goes through put, which picks the editor method from the value's boxed type and applies
 * asynchronously. Every getter reads the same key with its default, so an unset key always yields
 * the default. A setting's getter and setter must agree on key and type.
 */
package com.norlarel.android.giftovideo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Typed access to the app settings, kept in the default shared preferences.
 * Getters never return null; each falls back to the default named beside it.
 */
public class SettingsStore {

	/**
	 * Reading a key with a type other than the one stored there throws ClassCastException, so each
	 * key must keep one type.
	 */
	private final SharedPreferences prefs;

	public SettingsStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Dispatch is by runtime type after autoboxing: setFramerateFactor(3) arrives as Integer and
	 * uses putInt, and setWatermarkX(0.2f) arrives as Float and uses putFloat. Any other type is
	 * cast to String, which throws ClassCastException for, say, a Long.
	 */
	private void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if(value instanceof Boolean)
			editor.putBoolean(key, (Boolean)value);
		else if(value instanceof Integer)
			editor.putInt(key, (Integer)value);
		else if(value instanceof Float)
			editor.putFloat(key, (Float)value);
		else
			editor.putString(key, (String)value);
		// apply updates the in-memory values at once and writes the file in the background, so a
		// getter called next already sees the new value.
		editor.apply();
	}

	/**
	 * A folder one level under the external storage root, e.g. /sdcard/GIFtoVideo (no trailing "/").
	 */
	private static String underStorage(String name) {
		// The storage root is looked up on every call, so the default follows it rather than being
		// fixed at construction.
		return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
	}

	// General (settings screen)

	public boolean isConfirmOnExit() { return prefs.getBoolean("confirm_on_exit", true); }
	public void setConfirmOnExit(boolean b) { put("confirm_on_exit", b); }

	public boolean isDoubleClickOpenGifView() { return prefs.getBoolean("double_click_open_gifview", true); }
	public void setDoubleClickOpenGifView(boolean b) { put("double_click_open_gifview", b); }

	/** Where converted videos go; default /sdcard/GIFtoVideo. */
	public String getOutputDirectory() { return prefs.getString("output_directory", underStorage("GIFtoVideo")); }
	/**
	 * A null path reaches putString as null, which removes the key, so the getter returns the
	 * default again.
	 */
	public void setOutputDirectory(String path) { put("output_directory", path); }

	/** Where downloaded GIFs go; default /sdcard/GIFDownloads. */
	public String getDownloadDirectory() { return prefs.getString("download_directory", underStorage("GIFDownloads")); }
	public void setDownloadDirectory(String path) { put("download_directory", path); }

	// List and viewer menus

	public boolean isGiflistFilenameState() { return prefs.getBoolean("giflist_filename", false); }
	public void setGiflistFilenameState(boolean b) { put("giflist_filename", b); }

	public boolean isGifViewFilenameState() { return prefs.getBoolean("gifview_filename", false); }
	public void setGifViewFilenameState(boolean b) { put("gifview_filename", b); }

	public boolean isGiphyFilenameState() { return prefs.getBoolean("giphy_filename", false); }
	public void setGiphyFilenameState(boolean b) { put("giphy_filename", b); }

	public boolean isGiphyAnimationState() { return prefs.getBoolean("giphy_animation", false); }
	public void setGiphyAnimationState(boolean b) { put("giphy_animation", b); }

	// Conversion

	/** How often each frame is written, 1..10. */
	public int getFramerateFactor() { return prefs.getInt("framerate_factor", 1); }
	/**
	 * The setter stores any int; keeping it in 1..10 is up to the caller.
	 */
	public void setFramerateFactor(int factor) { put("framerate_factor", factor); }

	/** Divisor of the output size, a power of two. */
	public int getScalingFactor() { return prefs.getInt("scaling_factor", 1); }
	public void setScalingFactor(int factor) { put("scaling_factor", factor); }

	public boolean isInstagramCompatibility() { return prefs.getBoolean("instagram_compatibility", false); }
	public void setInstagramCompatibility(boolean b) { put("instagram_compatibility", b); }

	/** Stored by name; FIT_CENTER when unset or unknown. */
	public ImageView.ScaleType getScalingScaleType() {
		try {
			// The stored string must match a constant's name exactly, as the setter writes it with
			// name(); a difference in case counts as unknown.
			return ImageView.ScaleType.valueOf(prefs.getString("scaling_scale_type", "FIT_CENTER"));
		}
		catch(IllegalArgumentException e) {
			return ImageView.ScaleType.FIT_CENTER;
		}
	}
	public void setScalingScaleType(ImageView.ScaleType type) { put("scaling_scale_type", type.name()); }

	public int getScalingBgColor() { return prefs.getInt("scaling_bg_color", Color.BLACK); }
	public void setScalingBgColor(int color) { put("scaling_bg_color", color); }

	public boolean isScalingPreviewInfoHidden() { return prefs.getBoolean("scaling_preview_info_hidden", false); }
	public void setScalingPreviewInfoHidden(boolean b) { put("scaling_preview_info_hidden", b); }

	// Watermark

	public boolean isWatermarkState() { return prefs.getBoolean("watermark_state", true); }
	public void setWatermarkState(boolean b) { put("watermark_state", b); }

	/** Alpha of the mark, 0..255. */
	public int getWatermarkTransparency() { return prefs.getInt("watermark_transparency", 170); }
	public void setWatermarkTransparency(int alpha) { put("watermark_transparency", alpha); }

	/** Image file of the mark; "not_set" stands for the bundled logo. */
	public String getWatermarkPath() { return prefs.getString("watermark_path", "not_set"); }
	public void setWatermarkPath(String path) { put("watermark_path", path); }

	/** Left edge as a fraction of the frame width. */
	public float getWatermarkX() { return prefs.getFloat("watermark_x", 0.03f); }
	/**
	 * The defaults of 0.03 put the mark 3% in from the left and the top, e.g. 12 px on a 400 px
	 * wide GIF.
	 */
	public void setWatermarkX(float x) { put("watermark_x", x); }

	/** Top edge as a fraction of the frame height. */
	public float getWatermarkY() { return prefs.getFloat("watermark_y", 0.03f); }
	public void setWatermarkY(float y) { put("watermark_y", y); }

	/** Width of the mark as a fraction of the frame's longer side. */
	public float getWatermarkScaleFactor() { return prefs.getFloat("watermark_scale", 0.15f); }
	/**
	 * At the default 0.15, a 400x300 GIF gets a mark 60 px wide.
	 */
	public void setWatermarkScaleFactor(float scale) { put("watermark_scale", scale); }

	public boolean isWatermarkPreviewInfoHidden() { return prefs.getBoolean("watermark_preview_info_hidden", false); }
	public void setWatermarkPreviewInfoHidden(boolean b) { put("watermark_preview_info_hidden", b); }
}
