package me.dorvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The README's start: opens the launcher activity as the home screen would, lets the splash run
 * and prints what the app reached. Not a test of the suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TestBackend.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = (Activity) Robolectric.buildActivity(classOf(launch), launch).setup().get();
		System.out.println("started " + splash.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
		System.out.println("after the splash: " + main.getClass().getName());
		List<TabHost.TabSpec> tabs = tabs(((TabActivity) main).getTabHost());
		for (int i = 0; i < tabs.size(); i++) {
			System.out.println("tab " + i + ": " + shadowOf(tabs.get(i)).getIndicatorLabel());
		}
	}

	/** The tabs of a tab host in their order, as Robolectric's shadow of it records them. */
	public static List<TabHost.TabSpec> tabs(TabHost host) {
		return ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
