package com.dorvodex.slidingmenu.lib;

/**
 * The sliding menu an activity of SlidingActivityBase hosts; nothing calls a member of it yet.
 */
public class SlidingMenu {
}
