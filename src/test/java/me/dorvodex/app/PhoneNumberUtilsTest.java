/*
 * Checks PhoneNumberUtils on sample numbers: processPhoneNumber strips separators and the +86,
 * 0086 and 17951 prefixes down to 11 digits, the two is-checks test prefix and digit count, and
 * whichOperator maps a prefix to 1, 2 or 3, else -1.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

	@Test
	public void processPhoneNumberStripsCountryAndIpPrefixes() {
		assertEquals("13812345678", PhoneNumberUtils.processPhoneNumber("+86 138-1234-5678"));
		assertEquals("13812345678", PhoneNumberUtils.processPhoneNumber("008613812345678"));
		assertEquals("13812345678", PhoneNumberUtils.processPhoneNumber("1795113812345678"));
		// 17951 alone stays whole, so the prefix is removed only when a number follows it.
		assertEquals("17951", PhoneNumberUtils.processPhoneNumber("17951"));
	}

	@Test
	public void mobileAndTelephoneNumbers() {
		assertTrue(PhoneNumberUtils.isMobileNumber("13812345678"));
		// Both 7 and 11 digits pass, while 9 digits fail, and an 11-digit number starting with 128
		// fails.
		assertTrue(PhoneNumberUtils.isMobileNumber("1381234"));
		assertFalse(PhoneNumberUtils.isMobileNumber("12812345678"));
		assertFalse(PhoneNumberUtils.isMobileNumber("138123456"));
		assertTrue(PhoneNumberUtils.isTelephoneNumber("010-12345678"));
		assertTrue(PhoneNumberUtils.isTelephoneNumber("12345678"));
		// Eight digits pass alone or after an area code and dash, and nine fail.
		assertFalse(PhoneNumberUtils.isTelephoneNumber("123456789"));
	}

	@Test
	public void whichOperatorByPrefix() {
		assertEquals(1, PhoneNumberUtils.whichOperator("13812345678"));
		assertEquals(2, PhoneNumberUtils.whichOperator("18612345678"));
		assertEquals(3, PhoneNumberUtils.whichOperator("18912345678"));
		// A 170 prefix, too few digits and letters after the prefix each give -1.
		assertEquals(-1, PhoneNumberUtils.whichOperator("17012345678"));
		assertEquals(-1, PhoneNumberUtils.whichOperator("13"));
		assertEquals(-1, PhoneNumberUtils.whichOperator("138abc"));
	}
}
