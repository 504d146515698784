package com.veldalin.utils;

/**
 * Text helpers for what the search API returns.
 */
public class TextureUtils {

	/**
	 * Cleans a page title of the search API: the markup it carries, such as &lt;strong&gt;, is
	 * removed and the text between the tags kept.
	 */
	public static String processString(String text) {
		// Each tag is dropped whole, so "a<b>c</b>" becomes "ac".
		return text.replaceAll("<[^>]*>", "");
	}
}
