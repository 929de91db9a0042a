/*
 * Stand-in for the app's own face server (the host in FaceCompraeActivity.SERVER_URL), which is not
 * here. A plain server that answers from what it is sent, on the JDK's HttpServer, 127.0.0.1 only.
 * The app reaches it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=its port), so requests arrive whole and the app's URLs stay as they are.
 *
 * POST /servlet/babymaker.do, form fields father and mother (photo paths) and, when the phone found
 * faces, father_confidence, father_eyesDistance, mother_confidence, mother_eyesDistance. Replies JSON:
 * without father or mother, error_code 101 and an error_msg; else error_code 100, index (10000 x the
 * smaller eyes distance / the larger, rounded, when both came, else 0), desc (a sentence chosen by the
 * index), img (a link on the host the request came for to the child picture, a PNG this server draws
 * itself, coloured by the index), reserve_status 0 and share_add_offer 10.
 *
 * Run: java stubs/server/FaceServer.java PORT (a JDK 17-21 launcher; from JDK 22 on the source
 * launcher wants the file under a faceserver/ folder, so there compile it with javac and run
 * faceserver.FaceServer PORT).
 */
package faceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FaceServer {

	static final String API_PATH = "/servlet/babymaker.do";
	static final String CHILD_PATH = "/servlet/child.png";

	/** Starts the server on 127.0.0.1 and the given port (0: any free port) and returns it. */
	public static HttpServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		try {
			HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", FaceServer::handle);
			server.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("FaceServer on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (API_PATH.equals(path)) {
				if (!"POST".equals(method)) {
					send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String json = answer(parseForm(body), host(ex));
				send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (CHILD_PATH.equals(path) && ("GET".equals(method) || "HEAD".equals(method))) {
				Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
				send(ex, 200, "image/png", childPng(parseIndex(query.get("index"))));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** The JSON reply to one babymaker.do request. */
	static String answer(Map<String, String> form, String host) {
		String father = form.get("father");
		String mother = form.get("mother");
		if (father == null || father.isEmpty()) {
			return "{\"error_code\":101,\"error_msg\":" + quote("没有收到爸爸的照片") + "}";
		}
		if (mother == null || mother.isEmpty()) {
			return "{\"error_code\":101,\"error_msg\":" + quote("没有收到妈妈的照片") + "}";
		}
		double f = distance(form.get("father_eyesDistance"));
		double m = distance(form.get("mother_eyesDistance"));
		int index = 0;
		if (f > 0 && m > 0) {
			index = (int) Math.round(10000 * Math.min(f, m) / Math.max(f, m));
		}
		String img = "http://" + host + CHILD_PATH + "?index=" + index;
		return "{\"error_code\":100"
				+ ",\"index\":" + index
				+ ",\"desc\":" + quote(describe(index))
				+ ",\"img\":" + quote(img)
				+ ",\"reserve_status\":0"
				+ ",\"share_add_offer\":10}";
	}

	static String describe(int index) {
		if (index <= 0) {
			return "没有看清爸爸妈妈的脸，宝宝的模样只好凭想象了。";
		} else if (index < 5000) {
			return "宝宝很有自己的个性，和爸爸妈妈都不太像。";
		} else if (index < 8000) {
			return "宝宝继承了爸爸妈妈不少的优点。";
		} else if (index < 9500) {
			return "宝宝和爸爸妈妈很像，一看就是一家人。";
		}
		return "爸爸妈妈是天生一对，宝宝完美继承了你们的模样！";
	}

	/** A plain picture of the child: a solid circle on a pale ground, its hue set by the index. */
	static byte[] childPng(int index) throws IOException {
		int size = 240;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			float hue = 0.66f * (1f - index / 10000f);
			g.setColor(Color.getHSBColor(hue, 0.15f, 1f));
			g.fillRect(0, 0, size, size);
			g.setColor(Color.getHSBColor(hue, 0.6f, 0.9f));
			g.fillOval(30, 30, size - 60, size - 60);
		} finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The host the request was made for: its Host header, else the proxy-form URI's, else ours. */
	private static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			URI uri = ex.getRequestURI();
			host = uri.getRawAuthority();
		}
		if (host == null || host.isEmpty()) {
			InetSocketAddress local = ex.getLocalAddress();
			host = local.getHostString() + ":" + local.getPort();
		}
		return host;
	}

	/** A positive, finite eyes distance, else 0. */
	private static double distance(String value) {
		if (value == null) {
			return 0;
		}
		try {
			double d = Double.parseDouble(value.trim());
			return Double.isFinite(d) && d > 0 ? d : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int parseIndex(String value) {
		try {
			return Math.max(0, Math.min(10000, Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "a=1&b=2" form or query text, URL-decoded as UTF-8; the first value of a name wins. */
	static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// A malformed %-escape: the pair is skipped.
			}
		}
		return map;
	}

	/** A JSON string; everything outside printable ASCII is \\u-escaped, so any reader's charset works. */
	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
