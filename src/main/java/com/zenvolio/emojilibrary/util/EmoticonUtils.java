/*
 * Builds local paths and server URLs for emoticons from the same pkgid/id/suffix layout, and loads
 * either kind into an ImageView with Glide at a fixed size. Type 2 means GIF; any other type means
 * PNG.
 */
package com.zenvolio.emojilibrary.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.io.File;

// Where emoticon files live (downloaded under <filesDir>/emoticon/<pkgid>/, or on the emoticon server) and how they are shown.
public class EmoticonUtils {
	public static final String EMOTICON_SERVER = "http://localhost:8080/emoticon/";

	public static String getLocalPath(Context context, String pkgid, String id, int type) {
		File file = new File(context.getFilesDir(), "emoticon/" + pkgid + "/" + id + suffix(type));
		// An empty string, not null, signals that the file is not on disk.
		return file.exists() ? file.getAbsolutePath() : "";
	}

	public static String getEmoticonUrl(String pkgid, String id, int type) {
		return EMOTICON_SERVER + pkgid + "/" + id + suffix(type);
	}

	public static void loadEmoticonView(String fileUrl, ImageView view, int width, int height, int type, Context context) {
		// Anything starting with http is loaded as a URL and everything else as a local file path,
		// so results of both getLocalPath and getEmoticonUrl can be passed in.
		DrawableTypeRequest<?> request = fileUrl.startsWith("http")
				? Glide.with(context).load(fileUrl) : Glide.with(context).load(new File(fileUrl));
		if (type == 2) {
			// asGif has Glide decode the file as an animated GIF, and override fixes the decoded
			// size to the given width and height.
			request.asGif().override(width, height).into(view);
		} else {
			request.override(width, height).into(view);
		}
	}

	private static String suffix(int type) {
		return type == 2 ? ".gif" : ".png";
	}
}
