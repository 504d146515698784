/*
 * TextView that always claims focus, so focus-dependent behaviour such as marquee scrolling runs
 * without real focus.
 */
package me.dorvodex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 独特PMtextView
 *
 */
public class PMTextView extends TextView {

	public PMTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
