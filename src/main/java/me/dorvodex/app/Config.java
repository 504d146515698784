/*
 * Shared constants: a base URL for thumbnails, the key "from_id" with six int codes, 1 to 6, for
 * its value, and two further key names.
 */
package me.dorvodex.app;

public class Config {
	public final static String HOST = "http://cdn.example/thumbnail/";
	
	public static final String FROM_ID = "from_id";
	
	public static final int FROM_SEARCH_ID = 1;
	public static final int FROM_RADAR_ID = 2;
	public static final int FROM_CATEGORY_ID = 3;
	public static final int FROM_DETAIL_ID = 4;
	public static final int FROM_FRAGMENT_ID = 5;
	public static final int FROM_SETTING_ID = 6;
	
	public static final String POSITION = "positon";
	
	public static final String PATH = "path";
}
