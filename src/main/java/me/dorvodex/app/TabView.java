/*
 * Holds three integer constants, 1 to 3, that name tab items.
 */
package me.dorvodex.app;

public interface TabView {
	public static final int TAB_ITEM01 = 0x01;
	public static final int TAB_ITEM02 = 0x02;
	public static final int TAB_ITEM03 = 0x03;
}
