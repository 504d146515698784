package com.dorvodex.fragmentactivity;

import android.app.SearchManager;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.viewpagerindicator.TabPageIndicator;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.fragment.MeixingMeinvFragment;
import com.dorvodex.fragment.QingchunMeinvFragment;
import com.dorvodex.fragment.QizhiMeinvFragment;
import com.dorvodex.fragment.WeimeiMeinvFragment;
import com.dorvodex.fragment.XiaoQingxinMeinvFragment;
import com.dorvodex.fragment.XiaohuaMeinvFragment;

import java.util.ArrayList;

/**
 * Tabbed pager of image categories. Each page's network request is started once, the first time
 * the page is selected.
 */
public class RecommendFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * The tab count comes from this array: one title for each of the six pages getItem makes.
	 */
	private static final String[] CONTENT = new String[] { " 校花 ",
		" 清纯 ", " 气质", " 唯美 ", " 小清新 ", " 女星 "};

	private static final String[] COLUMNS = new String[] { BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1 };

	public static ImageView progress;
	
	private Animation operatingAnim;

	GoogleMusicAdapter adapter;
	

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend);
		
		for (int i = 0; i < CONTENT.length; i++) {
			// One "already requested" flag per tab, all false at first, and one page slot; the
			// lists must be as long as CONTENT.
			states.add(false);
			fragments.add(null);
		}

		// Set up the ViewPager, attaching the adapter and setting up a listener
		// for when the user swipes between sections.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		// Keeps one page on each side alive, so neighbours are created (getItem) before they are
		// selected.
		pager.setOffscreenPageLimit(1);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Each page at its position, set in getItem in whatever order the pager makes the pages;
	 * onPageSelected indexes it by page position.
	 */
	private ArrayList<HttpInterface> fragments = new ArrayList<HttpInterface>(); //fragment列表
	private ArrayList<Boolean> states = new ArrayList<Boolean>(); //请求Http标志
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Each page requests its data only on its first selection; the flag then stays true. Pages
		// the fragment manager restores after a recreation skip getItem and keep no slot; they
		// load themselves when their views are made.
		if (!states.get(arg0) && fragments.get(arg0) != null) {
			HttpInterface httpFragment = fragments.get(arg0);
			httpFragment.requestHttp();
			states.set(arg0, true);
		}
	}
	
	
	
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Called by FragmentPagerAdapter only when a page's fragment does not already exist in the
		 * FragmentManager.
		 */
		@Override
		public Fragment getItem(int position) {
			
			Log.d("CUI", "position:" + position);
			
			Fragment fragment = null;
			
			if (position == 0) {
				fragment = new XiaohuaMeinvFragment();
				// Page 0 is marked as already requested so that onPageSelected does not request it
				// again.
				states.set(0,  true);
				// Every page fragment must implement HttpInterface, or this cast throws.
				fragments.set(position, (HttpInterface) fragment);
			} else if (position == 1){
				
				fragment = new QingchunMeinvFragment();
				fragments.set(position, (HttpInterface) fragment);
			} else if (position == 2){
				
				fragment = new QizhiMeinvFragment();
				fragments.set(position, (HttpInterface) fragment);
			}
			else if (position == 3){
				fragment = new WeimeiMeinvFragment();
				fragments.set(position, (HttpInterface) fragment);
			}
			else if (position == 4){
				fragment = new XiaoQingxinMeinvFragment();
				fragments.set(position, (HttpInterface) fragment);
			}
			else if (position == 5){
				fragment = new MeixingMeinvFragment();
				fragments.set(position, (HttpInterface) fragment);
			}
			
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT for any position.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
