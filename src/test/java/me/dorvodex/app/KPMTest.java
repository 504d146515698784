package me.dorvodex.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KPMTest {

	@Test
	public void indexOfFindsThePatternStart() {
		assertEquals(3, KPM.indexOf("xyzabc".getBytes(), "abc".getBytes()));
		assertEquals(-1, KPM.indexOf("xyzabd".getBytes(), "abc".getBytes()));
		// a failed match after "abab" falls back on the prefix table instead of restarting
		assertEquals(2, KPM.indexOf("abababc".getBytes(), "ababc".getBytes()));
	}
}
