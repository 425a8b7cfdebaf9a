/*
 * Downloads one Image on its own thread: an HTTP GET of the image's URL stores the whole response
 * body as the image bytes, then marks the image retrieved.
 */
package com.servlet;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageRetriever extends Thread {
	private Image image = null;
	public ImageRetriever(Image image) {
		this.image = image;
	}
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(image.getUrl());
		try {
			HttpResponse response = client.execute(request);
			image.setActualImage(EntityUtils.toByteArray(response.getEntity()));
			image.setRetrieved(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
