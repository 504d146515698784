/*
 * Checks that isAllWhitespaceCharacter holds only for a non-empty run of spaces, tabs and line
 * ends and is false for empty and null, and that isNumeric takes digits and the empty string but
 * rejects letters.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void whitespaceAndDigits() {
		assertTrue(StringUtils.isAllWhitespaceCharacter(" \t\r\n"));
		assertFalse(StringUtils.isAllWhitespaceCharacter(" a "));
		assertFalse(StringUtils.isAllWhitespaceCharacter(""));
		assertFalse(StringUtils.isAllWhitespaceCharacter(null));
		assertTrue(StringUtils.isNumeric("0123"));
		assertTrue(StringUtils.isNumeric(""));
		assertFalse(StringUtils.isNumeric("12a"));
	}
}
