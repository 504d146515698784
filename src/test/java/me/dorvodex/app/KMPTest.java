package me.dorvodex.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KMPTest {

	@Test
	public void indexOfFindsThePatternStart() {
		// Gives the start index of the first match, and -1 when there is none.
		assertEquals(3, KMP.indexOf("xyzabc".getBytes(), "abc".getBytes()));
		assertEquals(-1, KMP.indexOf("xyzabd".getBytes(), "abc".getBytes()));
		// a failed match after "abab" falls back on the prefix table instead of restarting
		assertEquals(2, KMP.indexOf("abababc".getBytes(), "ababc".getBytes()));
	}
}
