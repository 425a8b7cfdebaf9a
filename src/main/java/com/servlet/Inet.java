/*
 * Polls a web page every twenty seconds on a background thread, scrapes article image URLs and
 * descriptions out of its HTML, and stores them as Image objects in a table keyed by file name.
 * main starts that poller and then loops over a snapshot of the table's keys, fetching each image
 * not yet retrieved and printing its size. The Hashtable is shared between the two threads, and an
 * entry is added only when its file name is absent, so the first-seen data for a file sticks.
 */
package com.servlet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Inet extends Thread {
	public Hashtable<String, Image> imageHash = new Hashtable<String, Image>();
	public String targetURL = null;
	public Inet(String url) {
		this.targetURL = url;		
	}
	public void run() {
		while (true) {
			RetrieveGagSiteArticles();
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the same shared table it fills. Any network or parse exception is printed, and
	 * entries added before it stay. The client is shut down in finally, so each poll opens a fresh
	 * connection.
	 */
	private Hashtable<String, Image> RetrieveGagSiteArticles() {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(targetURL);
		HTMLDecoder decoder  = new HTMLDecoder();
		try {
			HttpResponse response = client.execute(request);
			BufferedReader rd = new BufferedReader(
			new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			StringBuffer sb = new StringBuffer(10000);
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			String html = sb.toString();
			// parse the images
			int tagOffset = 0;
			int endOffset = 1;
			String imageURL = null;
			String imageDescription = null;
			int Ordinal = 0;
		        // endOffset moves past each parsed description, so each pass finds the next
		        // article; the > 0 test stops on -1 and also on an article tag at index 0.
		        while ((tagOffset = html.indexOf("<article", endOffset)) > 0) {
				tagOffset = html.indexOf("badge-item-img",tagOffset);
				if (tagOffset == -1) {
					break;
				}
		        endOffset = html.indexOf("alt=",tagOffset);
		        // The fixed 21 and 2 assume one exact attribute layout around the URL; if the
		        // offsets don't fit, substring throws and this poll ends.
		        imageURL = html.substring(tagOffset+21,endOffset-2);
		        //find the description
		        tagOffset = endOffset;
		        // Skips the five characters of alt=" and reads up to the next quote.
		        endOffset = html.indexOf("\"",tagOffset+5);
		        imageDescription = html.substring(tagOffset+5,endOffset);
		        // convert HTML in the description to handle ampersand, etc.
		        String descriptionDecoded = decoder.decode(imageDescription);
		        int lastSlash = 0;
		        int previousSlash = 0;
		        // Walks every slash so previousSlash ends at the last one: for "a/b/c.jpg"
		        // fileName is "c.jpg", while with no slash previousSlash stays 0 and the first
		        // character is dropped.
		        do {
		        	previousSlash = lastSlash;
		        	lastSlash = imageURL.indexOf("/", lastSlash+1);		        	
		        } while (lastSlash != -1);
		        String fileName = imageURL.substring(previousSlash+1);
		        
				Image image = new Image();
				image.setDescription(descriptionDecoded);
				image.setUrl(imageURL);
				image.setFileName(fileName);
				// Ordinal counts articles within one poll and restarts at 1 on the next poll.
				Ordinal++;
				image.setOrdinal(Ordinal);
				if (this.imageHash.get(fileName) == null) {
					this.imageHash.put(fileName, image);
				}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return this.imageHash;
	}
	
    public static void main(String[] args) {
		String targetURL = args.length > 0 ? args[0] : "http://www.9gag.com";
		Inet inet = new Inet(targetURL);
		inet.start();
    	while (true) {
    		boolean atLeastOne = false;
			// Copying the keys to an array lets the poller add entries while this loop runs; the
			// outer loop spins with no pause.
			for (String key: inet.imageHash.keySet().toArray(new String[0])) {
				Image image = inet.imageHash.get(key);
				if (image.isRetrieved() == false) {
					ImageRetriever retriever = new ImageRetriever(image);
					// run() is called directly, so retrieval happens synchronously on the main
					// thread, one image at a time.
					retriever.run();
					atLeastOne = true;
					// If the flag is still false, nothing is printed and the image is tried again
					// on a later pass.
					if (image.isRetrieved()) {
						System.out.println("Retrieved "+image.getDescription()+" " + image.getActualImage().length+" bytes");
					}
				}
			}
		}
    } 
}
