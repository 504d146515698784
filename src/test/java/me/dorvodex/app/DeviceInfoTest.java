/*
 * Checks DeviceInfo's display, network and phone readings against states set through Robolectric
 * shadows.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void displaySizeAndDensity() {
		// A 360 by 640 dp screen at xhdpi has a scale of 2, which gives 720 by 1280 pixels and 320
		// dpi.
		Context ct = RuntimeEnvironment.getApplication();
		assertEquals(720, DeviceInfo.getDisplayWidth(ct));
		assertEquals(1280, DeviceInfo.getDisplayHeight(ct));
		assertEquals(320, DeviceInfo.getDensityDpi(ct));
		assertEquals(DeviceInfo.DENSITY_XHIGH, DeviceInfo.getDensity(ct));
	}

	@Test
	public void cmWapOnlyOnAMobileConnectionNamedSo() {
		Context ct = RuntimeEnvironment.getApplication();
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// A connected mobile network with no extra info must not count as CMWAP.
		shadowOf((ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		assertFalse(DeviceInfo.iscmWap(ct));
		// Only the extra info changes between the two checks, so the result turns on that name
		// alone.
		shadowOf(mobile).setExtraInfo("CMWAP");
		assertTrue(DeviceInfo.iscmWap(ct));
	}

	@Test
	public void phoneType() {
		Context ct = RuntimeEnvironment.getApplication();
		// The shadow sets the phone type, and getPhoneType must return that same value.
		shadowOf((TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertEquals(TelephonyManager.PHONE_TYPE_CDMA, DeviceInfo.getPhoneType(ct));
	}
}
