/*
 * Stand-in for com.baidu.sharesdk.R of the Baidu share SDK: DrawableUtils looks the share menu's
 * strings and pictures up by name in the app's resources, ImageTool loads a picture from a file or
 * over HTTP.
 */
package com.baidu.sharesdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class R {

	public static final class DrawableUtils {
		private static int id(Context context, String name, String type) {
			return context.getResources().getIdentifier(name, type, context.getPackageName());
		}

		/**
		 * The named string, or the name itself when the app has no such string.
		 */
		public static String getString(Context context, String name) {
			int id = id(context, name, "string");
			return id == 0 ? name : context.getString(id);
		}

		@SuppressWarnings("deprecation")
		public static Drawable getDrawable(Context context, String name) {
			int id = id(context, name, "drawable");
			return id == 0 ? null : context.getResources().getDrawable(id);
		}

		/**
		 * The named picture scaled to the screen's density.
		 */
		public static Bitmap getBitmap(Context context, String name) {
			int id = id(context, name, "drawable");
			return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
		}

		/**
		 * The named picture at its original size.
		 */
		public static Bitmap getOriBitmap(Context context, String name) {
			int id = id(context, name, "drawable");
			if (id == 0) return null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			Resources res = context.getResources();
			return BitmapFactory.decodeResource(res, id, opts);
		}
	}

	public static final class ImageTool {
		public static Bitmap decodeFromFile(String path) {
			return BitmapFactory.decodeFile(path);
		}

		/**
		 * The bytes at url, fetched with a GET; an answer other than 200 throws.
		 */
		public static byte[] decodeRemoteImage(Context context, String url) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
				}
				return Utility.readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		}
	}
}
