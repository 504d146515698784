package me.dorvodex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds and places the small popup windows shown next to a view.
 */
public class PopupHelper {

	/**
	 * A focusable popup sized to its content that closes when touched outside.
	 */
	public static PopupWindow newBasicPopupWindow(Context context) {
		final PopupWindow window = new PopupWindow(context);
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background is needed for outside touches to reach the window.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return window;
	}

	/**
	 * Shows the window with its content above the anchor, or below it when there is no room
	 * above, kept inside the screen width and moved by the offsets.
	 */
	public static void showLikeQuickAction(PopupWindow window, View root, View anchor,
			WindowManager windowManager, int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int xPos = Math.max(0, Math.min(location[0], screenWidth - rootWidth)) + xOffset;
		int yPos = location[1] - rootHeight + yOffset;
		if (yPos < 0) {
			yPos = location[1] + anchor.getHeight() + yOffset;
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
