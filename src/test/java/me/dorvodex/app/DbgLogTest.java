/*
 * Checks that DbgLog writes only when the context's application is flagged debuggable. Each case
 * first clears the static instance, because the second check needs a logger built from its own
 * context.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DbgLogTest {

	private DbgLog fresh(Context ctx) {
		// the logger is a process-wide singleton: start each case from none
		ReflectionHelpers.setStaticField(DbgLog.class, "dbgLog", null);
		return DbgLog.logger(ctx);
	}

	@Test
	public void silentUnlessDebuggable() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's application is not flagged debuggable here, so d returns -1 and nothing is
		// logged under the tag.
		assertEquals(-1, fresh(app).d("quiet", "x"));
		assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());

		// A flagged copy is served through a wrapper context, which leaves the real application
		// info unchanged.
		final ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		fresh(new ContextWrapper(app) {
			@Override
			public ApplicationInfo getApplicationInfo() {
				return info;
			}
		}).d("loud", "x");
		assertEquals("x", ShadowLog.getLogsForTag("loud").get(0).msg);
	}
}
