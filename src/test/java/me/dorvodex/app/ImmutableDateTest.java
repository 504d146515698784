/*
 * Checks that ImmutableDate.valueOf returns one shared instance for equal times, here 1000 ms, and
 * that setYear, clone and setTime each throw UnsupportedOperationException; the last lookup shows
 * the shared instance still reads 1000 after the refused setTime.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Date;

public class ImmutableDateTest {

	@Test
	public void sharesOneInstancePerValueAndRejectsSetters() {
		ImmutableDate d = ImmutableDate.valueOf(new Date(1000L));
		assertSame(d, ImmutableDate.valueOf(new Date(1000L)));
		assertEquals(1000L, d.getTime());
		try {
			d.setYear(99);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			d.clone();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			d.setTime(2000L);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals(1000L, ImmutableDate.valueOf(new Date(1000L)).getTime());
	}
}
