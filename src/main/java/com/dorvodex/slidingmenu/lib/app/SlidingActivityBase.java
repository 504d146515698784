/*
 * Declares what an activity offers for a sliding menu: reaching the menu, setting the view shown
 * behind the content by layout ID or by view, and switching between content, menu and secondary
 * menu.
 */
package com.dorvodex.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.dorvodex.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();

  public abstract void setBehindContentView(int layoutResID);

  public abstract void setBehindContentView(View view);

  public abstract void setBehindContentView(View view, ViewGroup.LayoutParams params);

  public abstract void setSlidingActionBarEnabled(boolean enabled);

  public abstract void showContent();

  public abstract void showMenu();

  public abstract void showSecondaryMenu();

  public abstract void toggle();
}
