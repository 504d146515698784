/*
 * Normalizes and classifies Chinese phone numbers. processPhoneNumber strips separators through
 * the Android telephony helpers, removes a leading 0086, then removes certain dialing prefixes
 * from strings longer than 8, then removes a bare leading 86. isPhoneNumber joins a mobile check
 * by length with a landline regex, and whichOperator maps the first three digits to a carrier
 * code.
 */
package me.dorvodex.app;

import android.util.Log;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtils {
	public static String processPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return phoneNumber;
		}
		// 去除分隔符号
		String processNumber = formatNumber(phoneNumber);
		StringBuffer sb = new StringBuffer();
		String regex_plus86 = "^\\+86|^0086"; // 去除手机号码前面的+86,0086
		String regex_179xx = "^(179\\d{2})|^201|^12593"; // 如果的是小灵通号码，去掉灵通区号
		Pattern p = Pattern.compile(regex_plus86);
		Matcher m = p.matcher(processNumber);
		// Both alternatives are anchored with ^, so at most one prefix, at the very start, is
		// removed.
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		processNumber = sb.toString();
		// Only strings longer than 8 characters lose a 179xx, 201 or 12593 prefix, so a 7-digit
		// local number such as 2012345 keeps its leading digits.
		if (processNumber.length() > 8) {
			m = Pattern.compile(regex_179xx).matcher(processNumber);
			sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "");
			}
			m.appendTail(sb);
			processNumber = sb.toString();
		}
		// 处理类似+86电话号码
		if (processNumber.length() > 11 && processNumber.indexOf("86") == 0) {

			processNumber = processNumber.substring(2);
		}
		phoneNumber = processNumber;
		return phoneNumber;

	}

	public static boolean isPhoneNumber(String phone) {
		return isMobileNumber(phone) || isTelephoneNumber(phone);

	}

	/**
	 * 判断是一个手机号码，包扩中国移动，中国联通和中国电信
	 * 
	 * @param phone
	 * @return
	 */

	public static boolean isMobileNumber(String phone) {
		boolean rs;
		int l = phone.length();
		// Only lengths 7 and 11 can pass: 7 needs a 13x/14x/15x/18x prefix plus 4 digits, 11 needs
		// the prefix plus 8 digits, which the length fixes within {4,8}.
		switch (l) {
		case 7:
			rs = matchingText(
					"^(13[0-9]|15[0-9]|14[0-9]|18[0-9])\\d{4}$", phone);
			break;
		case 11:
			rs = matchingText(
					"^(13[0-9]|15[0-9]|14[0-9]|18[0-9])\\d{4,8}$", phone);
			break;
		default:
			rs = false;
			break;
		}
		return rs;
	}

	/**
	 * 判断是否是固定电话
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isTelephoneNumber(String phone) {

		// Accepts 2 to 4 digits, a hyphen and 3 to 8 digits, or 3 to 8 bare digits; matches()
		// needs the whole string to fit, so 010-12345678 passes.
		String regex = "^\\d{2,4}\\-\\d{3,8}$|^\\d{3,8}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	private static boolean matchingText(String expression, String text) {
		boolean b;
		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(text);
		b = m.matches();
		return b;
	}

	/**
	 * 去除手机号码中的分隔符号
	 * 
	 * @param phoneNumber
	 *            源手机号码
	 * @return 功能同android SDK中formatNumber()但去除的了所有分隔符号
	 */
	private static String formatNumber(String phoneNumber) {
		String number = phoneNumber;
		return android.telephony.PhoneNumberUtils
				.formatNumber(
						android.telephony.PhoneNumberUtils
								.convertKeypadLettersToDigits(android.telephony.PhoneNumberUtils
										.extractNetworkPortion(number)))
				.replaceAll("\\+", "").replaceAll("-", "").replaceAll(" ", "");

	}

	/**
	 * 判断一个手机号码属于那个营运商
	 * 
	 * @param number
	 * @return -1:未知 1:移动 2:联通 3:电信
	 */
	public static int whichOperator(String number) {
		int nRet = -1;

		// Arrays.binarySearch needs each array in ascending order, which all three literals keep.
		int[] cm = { 134, 135, 136, 137, 138, 139, 147, 150, 151, 152, 157,
				158, 159, 182, 183, 184, 187, 188 };
		int[] uni = { 130, 131, 132, 145, 155, 156, 185, 186 };
		int[] ct = { 133, 153, 180, 181, 189 };

		if (number != null) {
			if (number.length() < 3 || !StringUtils.isNumeric(number)) {
				return nRet;
			}
		} else {
			return nRet;
		}

		String prefix = number.substring(0, 3);
		Log.d("TEST", "" + prefix);
		// The earlier isNumeric check makes parseInt succeed here; 13812345678 gives 138, found in
		// cm, so the result is 1.
		int segment = Integer.parseInt(prefix);
		if (Arrays.binarySearch(cm, segment) >= 0) {
			nRet = 1;
		} else if (Arrays.binarySearch(uni, segment) >= 0) {
			nRet = 2;
		} else if (Arrays.binarySearch(ct, segment) >= 0) {
			nRet = 3;
		}
		return nRet;

	}

	/**
	 * 是否是中国移动号码
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isChinaMobile(String number) {
		return whichOperator(number) == 1;
	}
}
