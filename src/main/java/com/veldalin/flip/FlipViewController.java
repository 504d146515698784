package com.veldalin.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stands in for the maker's OpenGL page-flip renderer, which is not rebuilt: a plain view that
 * shows one page of its adapter at a time and flips to the next page on a swipe up or left, to
 * the previous one on a swipe down or right, telling the listener the page it reached.
 */
public class FlipViewController extends FrameLayout {

	/** Told of each page reached by a flip. */
	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private ViewFlipListener onViewFlipListener;
	private int position;
	private View current;
	private float downX, downY;
	private final int touchSlop;
	/**
	 * Any change in the adapter's data redraws the current page, clamped to the new count.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage();
		}
	};

	public FlipViewController(Context context) {
		this(context, null);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the adapter's first page and follows its changes. */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Unregistering first keeps the old adapter from redrawing this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		position = 0;
		// Dropping current keeps a view built by the old adapter from being passed to the new one
		// as convertView.
		current = null;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showPage();
	}

	public void setOnViewFlipListener(ViewFlipListener onViewFlipListener) {
		this.onViewFlipListener = onViewFlipListener;
	}

	/** The renderer's resume; a plain view has nothing to resume. */
	public void onResume() {
	}

	/** The renderer's pause; a plain view has nothing to pause. */
	public void onPause() {
	}

	private void showPage() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			current = null;
			return;
		}
		// This clamps after the data shrinks. With 3 pages and position 5, page 2 is shown.
		position = Math.min(position, adapter.getCount() - 1);
		// The shown page is passed back as convertView, so on a data change the adapter may reuse
		// it.
		current = adapter.getView(position, current, this);
		addView(current);
	}

	private void flipTo(int target) {
		// Flips past either end are ignored, with no wrap-around.
		if (adapter == null || target < 0 || target >= adapter.getCount()) {
			return;
		}
		position = target;
		// Cleared so the next page is built fresh instead of reusing the view being left.
		current = null;
		showPage();
		if (onViewFlipListener != null) {
			onViewFlipListener.onViewFlipped(current, position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the children so that swipes reach onTouchEvent. The page's own
		// views never get touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				// The larger axis decides the direction. dx -80 and dy 20 give -80, which flips to
				// the next page.
				float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
				// Moves within the touch slop count as taps and flip nothing.
				if (Math.abs(d) > touchSlop) {
					flipTo(d < 0 ? position + 1 : position - 1);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
