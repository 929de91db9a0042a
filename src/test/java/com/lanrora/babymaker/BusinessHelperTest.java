/*
 * Tests BusinessHelper's form POSTs against a local HttpServer. The server records each request
 * body in received and answers with reply, gzipped when gzip is set. Before each test the server
 * starts on a free port and MakeBabyTest.proxyTo is given that port; after each test the server
 * stops. The tests check the encoded form, the parsed reply in both encodings, and null results
 * for a bad body or a bad URL.
 */
package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrora.babymaker.net.BusinessHelper;
import com.lanrora.babymaker.net.PostParameter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessHelperTest {
	private HttpServer server;
	/**
	 * Written by the server thread during a request and read by the test once the call returns.
	 */
	private String received;
	private String reply;
	private boolean gzip;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			received = body.toString("UTF-8");
			// reply must be set before the request is made, or this line throws on null.
			byte[] out = reply.getBytes("UTF-8");
			if (gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream z = new GZIPOutputStream(zipped);
				z.write(out);
				z.close();
				out = zipped.toByteArray();
				// The header lets Response see the gzip encoding and unzip the body.
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		MakeBabyTest.proxyTo(server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsTheFormAndParsesTheReply() {
		reply = "{\"count\":3}";
		JSONObject json = new BusinessHelper().videoListFilter(1, -1, -1, 7, 2);
		// Arguments of -1 are left out of the form, so only the parent, descant and page values
		// are sent.
		assertEquals("parentId=1&descantId=7&pageIndex=2", received);
		assertEquals(3, json.optInt("count"));

		gzip = true;
		// The null entry ends the form, so "after" is never sent; "宝 宝" is percent-encoded as
		// UTF-8 with the space as +.
		json = BusinessHelper.post("http://api.videoapp.example:8088/x", new PostParameter[] {
				new PostParameter("q", "宝 宝"), null, new PostParameter("after", "null") });
		assertEquals("q=%E5%AE%9D+%E5%AE%9D", received);
		assertEquals(3, json.optInt("count"));
	}

	@Test
	public void givesNullForABadBodyOrABadUrl() {
		reply = "not json";
		// A body that is not JSON gives null rather than an exception; home posts count=-1.
		assertNull(new BusinessHelper().home());
		assertEquals("count=-1", received);
		// A URL with no scheme also yields null, with no parameters at all.
		assertNull(BusinessHelper.post("no url", null));
	}
}
