package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Replacement of the RayMenu widget (not served): a toggle button that shows or hides the items
 * added with addItem; a tap on an item hides the items again and calls the item's listener.
 */
public class RayMenu extends LinearLayout {
	private final LinearLayout items;

	public RayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button toggle = new Button(context);
		toggle.setText("菜单");
		items = new LinearLayout(context);
		items.setVisibility(GONE);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		addView(toggle);
		addView(items);
	}

	public void addItem(View item, final OnClickListener listener) {
		items.addView(item);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No collapse animation, unlike the library's RayMenu.
				items.setVisibility(GONE);
				listener.onClick(v);
			}
		});
	}
}
