/*
 * Sends form-encoded POST requests to fixed JSON endpoints and returns the parsed reply. Each
 * endpoint method builds a PostParameter array and passes it to the static post. post encodes the
 * array with encodeParameters, writes it as the body and lets Response parse the reply. post
 * returns null on a malformed URL, an IOException or a SystemException from parsing, so callers
 * must check for null.
 */
package com.lanrora.babymaker.net;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BusinessHelper {

	/**
	 * Waits 20 s to connect and 120 s per read. With null parameters no body or Content-Length is
	 * written, but the method is still POST.
	 */
	public static JSONObject post(String postUrl, PostParameter[] parameters) {
		try {
			URL url = new URL(postUrl);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(120000);
			uc.setDoInput(true);
			uc.addRequestProperty("Accept-Encoding", "gzip");
			uc.setRequestMethod("POST");
			uc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			uc.setDoOutput(true);
			OutputStream os;
			if (parameters != null) {
				// URLEncoder output is ASCII, so the UTF-8 byte count given as Content-Length
				// equals the string length.
				byte[] _encodedParams = encodeParameters(parameters).getBytes(
						"UTF-8");
				uc.setRequestProperty("Content-Length",
						Integer.toString(_encodedParams.length));
				os = uc.getOutputStream();
				os.write(_encodedParams);
				os.flush();
			}
			Response n = new Response(uc);
			try {
				return n.asJSONObject();
			} catch (SystemException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins URL-encoded UTF-8 name=value pairs with "&", so a value "a b" encodes as "a+b".
	 * Encoding stops at the first null entry, name or value, dropping it and everything after it:
	 * [a=1, null, c=3] gives "a=1". An empty array gives "".
	 */
	public static String encodeParameters(PostParameter[] parameters) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		while (true) {
			if (i >= parameters.length)
				return buffer.toString();
			// 遇到无效参数时停止编码
			if ((parameters[i] == null)
					|| (parameters[i].name == null)
					|| (parameters[i].value == null)) {
				return buffer.toString();
			}
			// The separator goes before every pair except the first.
			if (0 != i)
				buffer.append("&");
			try {
				buffer.append(
						URLEncoder.encode(parameters[i].name,
								"UTF-8"))
						.append("=")
						.append(URLEncoder.encode(
								parameters[i].value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// On an encoding failure the pairs already encoded are returned.
				return buffer.toString();
			}
			i++;
		}

	}

	/**
	 * { String:keyword 关键字 int:pageIndex 页码 }
	 * 
	 * @param keyword
	 *            : String
	 * @param pageIndex
	 *            : int
	 */
	public JSONObject search(String keyword, int pageIndex) {
		// Array order sets the order of the pairs in the body.
		PostParameter[] parameters = new PostParameter[] {
				new PostParameter("pageIndex", pageIndex),
				new PostParameter("keyword", keyword) };

		return post("http://api.videoapp.example:8088/api/v1/video/search.json", parameters);
	}

	/**
	 * { int:versionNumber 返回结果的版本号 }
	 * 
	 * @param versionNumber
	 * @throws SystemException
	 */
	public JSONObject getCategory(int versionNumber) throws SystemException {
		PostParameter[] parameters = new PostParameter[] { new PostParameter(
				"version", versionNumber) };
		return post("http://api.videoapp.example:8088/api/v1/category/list.json", parameters);

	}

	/**
	 * 获取首页数据 { int:count 传-1 }
	 */
	public JSONObject home() {
		PostParameter[] parameters = new PostParameter[] { new PostParameter(
				"count", -1) };
		return post("http://api.videoapp.example:8088/api/v1/video/home.json", parameters);
	}

	/**
	 * 根据条件分页获取视频列表，值为-1的条件不提交 { int:parentId 上级分类ID int:catId 大分类ID
	 * int:heroId 英雄ID int:descantId 解说ID int:pageIndex 页码 }
	 */
	public JSONObject videoListFilter(int parentId, int catId, int heroId,
			int descantId, int pageIndex) {
		// Any filter equal to -1 is left out, while pageIndex is always sent. For example,
		// videoListFilter(-1, 5, -1, -1, 2) sends only catId and pageIndex.
		List<PostParameter> parameters = new ArrayList<PostParameter>();
		if (parentId != -1) {
			parameters.add(new PostParameter("parentId", parentId));
		}
		if (catId != -1) {
			parameters.add(new PostParameter("catId", catId));
		}
		if (heroId != -1) {
			parameters.add(new PostParameter("heroId", heroId));
		}
		if (descantId != -1) {
			parameters.add(new PostParameter("descantId", descantId));
		}
		parameters.add(new PostParameter("pageIndex", pageIndex));
		// Copied into an array because post takes an array.
		PostParameter[] temp = new PostParameter[parameters.size()];
		parameters.toArray(temp);
		return post("http://api.videoapp.example:8088/api/v1/video/list.json", temp);
	}

	/**
	 * 分页获取热门解说
	 * 
	 * @param pageIndex
	 *            页码
	 */

	public JSONObject hotExplain(int pageIndex) {
		PostParameter[] parameters = new PostParameter[] { new PostParameter(
				"pageIndex", pageIndex) };
		return post("http://api.videoapp.example:8088/api/v1/video/hotDescant.json", parameters);
	}

	/**
	 * Requests one page of the videos listed under the given descantId.
	 */
	public JSONObject descantDetail(int descantId, int pageIndex) {
		PostParameter[] parameters = new PostParameter[] {
				new PostParameter("descantId", descantId),
				new PostParameter("pageIndex", pageIndex) };
		return post("http://api.videoapp.example:8088/api/v1/video/listDescantVideo.json", parameters);
	}

	/**
	 * 分页获取热门视频
	 * 
	 * @param pageIndex
	 *            页码
	 */

	public JSONObject hotVideo(int pageIndex) {
		PostParameter[] parameters = new PostParameter[] { new PostParameter(
				"pageIndex", pageIndex) };
		return post("http://api.videoapp.example:8088/api/v1/video/hot.json", parameters);
	}

	/**
	 * { String:webVideoId 外网视频ID String:format 视频格式 }
	 * 
	 * @param webVideoId
	 * @param format
	 * @throws SystemException
	 */
	public JSONObject videoPlayNew(String webVideoId, String format)
			throws SystemException {
		// The id goes under the parameter name "webvideoId" with a caller-chosen format.
		PostParameter[] parameters = new PostParameter[] {
				new PostParameter("webvideoId", webVideoId),
				new PostParameter("format", format) };
		return post("http://api.videoapp.example:8088/api/v1/video/playNew.json", parameters);

	}
	
	/**
	 * The format is fixed to "3gphd", and the id goes under a different parameter name from the
	 * one videoPlayNew uses.
	 */
	public JSONObject getDownloadUrl(String webVideoId) {
		PostParameter[] parameters = new PostParameter[] {
				new PostParameter("youkuId", webVideoId),
				new PostParameter("format", "3gphd") };
		return post("http://api.videoapp.example:8088/api/v1/video/downloadNew.json", parameters);

	}

}
