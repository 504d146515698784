/*
 * Finds the first place a byte pattern occurs in a byte array with the Knuth-Morris-Pratt method:
 * indexOf builds the failure table with computeFailure, then scans the source once and never steps
 * back.
 */
package me.dorvodex.app;

/**
 * KMP算法帮助类
 * 
 */
public class KMP {

	/**
	 * 给定一个source和pattern，从source中找出是否传在着pattern，如果存在返回patter在source中的索引值
	 * 
	 * @param source
	 * @param pattern
	 * @return
	 */
	public static synchronized int indexOf(byte[] source, byte[] pattern) {
		int f[] = computeFailure(pattern);
		int j = 0; // j 是 查找串中的位置
		for (int i = 0; i < source.length; i++) {
			// 如果读取不匹配则跳到f[]中记录的匹配位置，直接跳过了重复字符
			while (j > 0 && pattern[j] != source[i]) {
				j = f[j - 1];
			}
			if (pattern[j] == source[i]) {
				j++;
			}
			if (j == pattern.length) {
				// When j reaches pattern.length, i is the last matched byte, so a 3-byte match
				// ending at i=5 starts at 3.
				return i - pattern.length + 1;
			}
		}
		return -1;
	}

	/**
	 * 新词退回位置表
	 * 
	 * @param pattern
	 *            查询词或模式
	 * @return
	 */
	private static int[] computeFailure(byte[] pattern) {
		int[] f = new int[pattern.length];
		int j = 0; // 第一个字符跳转位置一定为0
		for (int i = 1; i < pattern.length; i++) {
			// 如果读取不匹配则跳到f[]中记录的匹配位置，直接跳过了重复字符
			while (j > 0 && pattern[j] != pattern[i]) {
				j = f[j - 1];
			}
			if (pattern[j] == pattern[i]) {
				j++;
			}
			// f[i] is the length of the longest proper prefix that is also a suffix of
			// pattern[0..i]; for "abab" f is {0,0,1,2}.
			f[i] = j;
		}
		return f;
	}

}
