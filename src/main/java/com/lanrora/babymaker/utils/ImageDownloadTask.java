package com.lanrora.babymaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrora.babymaker.net.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture over HTTP and decodes it; blocks, so call it off the main thread.
 */
public class ImageDownloadTask {

	/**
	 * When limit is true the picture is sampled down to at most maxNumOfPixels pixels. Throws when
	 * the download fails or the bytes are no picture.
	 */
	public Bitmap getBitmap(String url, int maxNumOfPixels, boolean limit) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// 20 s to connect and 60 s to read. A timeout surfaces as an IOException.
		con.setConnectTimeout(20000);
		con.setReadTimeout(60000);
		byte[] data;
		try {
			// The whole body is buffered because a limited decode reads it twice.
			data = Response.readAll(con.getInputStream());
		} finally {
			con.disconnect();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (limit) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubling keeps the sample a power of two. Example: 4000x3000 with a maximum of
			// 1,000,000 gives sample 4 (1000x750). The long keeps the product from overflowing
			// int.
			while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumOfPixels) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// decodeByteArray returns null instead of throwing for bytes it cannot read.
		if (bitmap == null) {
			throw new IOException("no picture at " + url);
		}
		return bitmap;
	}
}
