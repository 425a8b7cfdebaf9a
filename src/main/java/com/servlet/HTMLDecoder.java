/*
 * Turns HTML character entities back into plain text using Commons Text.
 */
package com.servlet;

import org.apache.commons.text.StringEscapeUtils;

public class HTMLDecoder {
	public String decode(String html) {
		return StringEscapeUtils.unescapeHtml4(html);
	}
}
