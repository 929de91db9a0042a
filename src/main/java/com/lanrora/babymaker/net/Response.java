package com.lanrora.babymaker.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of a request; reading it sends the request when nothing was written yet.
 */
public class Response {
	/**
	 * asJSONObject disconnects this connection on every path, so treat a Response as read once.
	 */
	private HttpURLConnection con;

	public Response(HttpURLConnection con) {
		this.con = con;
	}

	/**
	 * Reads the body, gunzipped when the reply says Content-Encoding gzip, and parses it as a JSON
	 * object.
	 */
	public JSONObject asJSONObject() throws SystemException {
		try {
			InputStream is = con.getInputStream();
			// A missing encoding header gives null, which equalsIgnoreCase treats as plain text.
			if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			// The body is always decoded as UTF-8, whatever charset the reply names.
			return new JSONObject(new String(readAll(is), "UTF-8"));
		} catch (IOException e) {
			throw new SystemException("reply not read", e);
		} catch (JSONException e) {
			throw new SystemException("reply is no JSON object", e);
		} finally {
			// Runs after success and after both failures, so the connection never outlives the
			// call.
			con.disconnect();
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Only -1 ends the loop; a short read just loops again.
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers must not reuse it.
		is.close();
		return out.toByteArray();
	}
}
