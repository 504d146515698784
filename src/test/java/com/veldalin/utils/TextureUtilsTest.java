/*
 * processString removes HTML tags, including ones with attributes, and keeps the text between
 * them; text with no tags comes back unchanged.
 */
package com.veldalin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextureUtilsTest {

	@Test
	public void pageTitlesLoseTheirMarkup() {
		assertEquals("高清清纯美女壁纸", TextureUtils.processString("高清<strong>清纯</strong>美女<b class=\"x\">壁纸</b>"));
		assertEquals("清纯", TextureUtils.processString("清纯"));
	}
}
