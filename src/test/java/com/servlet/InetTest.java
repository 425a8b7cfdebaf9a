/*
 * Runs Inet against a local HTTP server serving a page with two tagged images and a video. It then
 * checks which images Inet records, their decoded descriptions and order, and that ImageRetriever
 * downloads one of them.
 */
package com.servlet;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class InetTest {
	@Test
	public void scrapesSortsAndRetrievesImages() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String page = "<html><article><img class=\"badge-item-img\" src=\"" + base + "a/one.gif\" alt=\"Tom &amp; Jerry\"></article>"
				+ "<article><img class=\"badge-item-img\" src=\"" + base + "two.gif\" alt=\"1 &lt; 2\"></article>"
				+ "<article><video src=\"clip.mp4\"></video></article></html>";
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A .gif path is answered with its own path as bytes, so the downloaded content can be
			// checked exactly, while every other path gets the page.
			byte[] body = path.endsWith(".gif") ? path.getBytes() : page.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Inet inet = new Inet(base);
			inet.setDaemon(true);
			inet.start();
			// Polls up to 200 times at 50 ms, about ten seconds, and the test treats Inet sleeping
			// as its first scrape being done.
			for (int i = 0; i < 200 && inet.getState() != Thread.State.TIMED_WAITING; i++) {
				Thread.sleep(50);
			}
			assertEquals(Thread.State.TIMED_WAITING, inet.getState());
			assertEquals(new HashSet<String>(Arrays.asList("one.gif", "two.gif")), inet.imageHash.keySet());
			List<Image> images = new ArrayList<Image>(inet.imageHash.values());
			Collections.sort(images, new SortImagesByOrdinal());
			assertEquals("Tom & Jerry", images.get(0).getDescription());
			assertEquals("1 < 2", images.get(1).getDescription());
			Image image = images.get(0);
			// Calling run directly downloads on this thread, so the image is complete before the
			// assertions.
			new ImageRetriever(image).run();
			assertTrue(image.isRetrieved());
			assertArrayEquals("/a/one.gif".getBytes(), image.getActualImage());
		} finally {
			server.stop(0);
		}
	}
}
