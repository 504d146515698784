/*
 * A drag is tracked in two steps that share the pullable, pulling and readyToRefresh fields.
 * onInterceptTouchEvent picks a pullable child on ACTION_DOWN and claims the gesture once the drag
 * moves down farther than the touch slop. onTouchEvent then hands each move's distance to onPull
 * and, on release, either starts a refresh or resets. No pull can begin until setup has supplied
 * the options.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Replacement of the pull-to-refresh library's layout (not served by any registry). A downward drag
 * that starts on a child at its top shows the header layout over the children; let go past the
 * options' scroll distance, it calls the listener's onRefreshStarted and keeps the header shown
 * until setRefreshComplete.
 */
public class PullToRefreshLayout extends FrameLayout {
	private Options options;
	private boolean allChildrenArePullable;
	private OnRefreshListener listener;
	private Map<Class<?>, ViewDelegate> delegates;
	private View headerView;
	private final int touchSlop;

	private boolean refreshing;
	/** The drag began on a child ready for a pull. */
	private View pullable;
	private boolean pulling;
	private boolean readyToRefresh;
	private float initialX, initialY;

	private final Runnable minimize = new Runnable() {
		@Override
		public void run() {
			if (refreshing && options.headerTransformer != null) {
				options.headerTransformer.onRefreshMinimized();
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setup(Activity activity, Options options, boolean allChildrenArePullable,
			OnRefreshListener listener, Map<Class<?>, ViewDelegate> delegates) {
		this.options = options;
		this.allChildrenArePullable = allChildrenArePullable;
		this.listener = listener;
		this.delegates = delegates;
		if (options.headerLayout != 0) {
			// The header is inflated as a child at the top of this layout, drawn over the other
			// children; the library instead adds its header to the Activity's window, over the
			// action bar.
			headerView = LayoutInflater.from(getContext()).inflate(options.headerLayout, this, false);
			addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.TOP));
			headerView.setVisibility(View.GONE);
			if (options.headerTransformer != null) {
				options.headerTransformer.onViewCreated(activity, headerView);
			}
		}
	}

	/** Shows (or ends) a refresh the program started itself; the listener is not called. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			startRefresh();
		} else {
			setRefreshComplete();
		}
	}

	/** The refresh is done: the header goes away. */
	public void setRefreshComplete() {
		refreshing = false;
		removeCallbacks(minimize);
		reset();
	}

	private void startRefresh() {
		refreshing = true;
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		if (options != null && options.headerTransformer != null) {
			options.headerTransformer.onRefreshStarted();
		}
		if (options != null && options.minimizeDelay >= 0) {
			removeCallbacks(minimize);
			postDelayed(minimize, options.minimizeDelay);
		}
	}

	private void reset() {
		pulling = false;
		readyToRefresh = false;
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
		if (options != null && options.headerTransformer != null) {
			options.headerTransformer.onReset();
		}
	}

	/** The visible child under (x, y), if it is at its top. */
	private View findPullable(float x, float y) {
		if (options == null || !allChildrenArePullable || refreshing) {
			return null;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child == headerView || child.getVisibility() != View.VISIBLE
					|| x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			float cx = x - child.getLeft(), cy = y - child.getTop();
			for (Map.Entry<Class<?>, ViewDelegate> e : delegates.entrySet()) {
				if (e.getKey().isInstance(child)) {
					return e.getValue().isReadyForPull(child, cx, cy) ? child : null;
				}
			}
			return child.canScrollVertically(-1) ? null : child;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			pulling = false;
			pullable = findPullable(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Downward and more down than sideways, so a swipe across a carousel stays its own.
			float dy = ev.getY() - initialY;
			if (pullable != null && dy > touchSlop && dy > Math.abs(ev.getX() - initialX)) {
				pulling = true;
			}
			break;
		default:
			if (!pulling) {
				pullable = null;
			}
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullable == null) {
			return false;
		}
		float dy = ev.getY() - initialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!pulling && dy > touchSlop && dy > Math.abs(ev.getX() - initialX)) {
				pulling = true;
			}
			if (pulling) {
				onPull(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			View view = pullable;
			pullable = null;
			if (pulling && readyToRefresh) {
				pulling = false;
				startRefresh();
				if (listener != null) {
					listener.onRefreshStarted(view);
				}
			} else if (pulling) {
				reset();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pullable = null;
			if (pulling) {
				reset();
			}
			break;
		}
		return true;
	}

	private void onPull(float dy) {
		float distance = getHeight() * options.scrollDistance;
		float fraction = distance > 0 ? Math.max(0f, dy / distance) : 1f;
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		HeaderTransformer transformer = options.headerTransformer;
		if (fraction >= 1f) {
			if (!readyToRefresh && transformer != null) {
				transformer.onReleaseToRefresh();
			}
			readyToRefresh = true;
		} else {
			readyToRefresh = false;
			if (transformer != null) {
				transformer.onPulled(fraction);
			}
		}
	}
}
