/*
 * Checks that SimpleDisplayView.dispatchKeyEvent hands each key event to the OnKeyEventListener
 * first and returns what the listener answers.
 */
package com.dorvodex.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleDisplayViewTest {

	@Test
	public void keyListenerGetsFirstLook() {
		SimpleDisplayView display = new SimpleDisplayView(RuntimeEnvironment.getApplication());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no listener set, a back key press is not consumed.
		assertFalse(display.dispatchKeyEvent(back));
		final boolean[] consume = { false };
		final int[] seen = new int[1];
		display.setOnKeyEventListener(new SimpleDisplayView.OnKeyEventListener() {
			@Override
			public boolean onKey(KeyEvent event) {
				seen[0]++;
				return consume[0];
			}
		});
		// The listener runs and returns false, so dispatch reports the event as not consumed.
		assertFalse(display.dispatchKeyEvent(back));
		consume[0] = true;
		assertTrue(display.dispatchKeyEvent(back));
		// Only the two dispatches made after the listener was set reach it.
		assertEquals(2, seen[0]);
	}
}
