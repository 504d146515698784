package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Replacement of the pull-to-refresh library's entry point (not served by any registry): gathers
 * the options, the listener and the view delegates, and sets them on a PullToRefreshLayout.
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard(activity);
	}

	public static class SetupWizard {
		private final Activity activity;
		private Options options = new Options();
		private boolean allChildrenArePullable;
		private OnRefreshListener listener;
		private final Map<Class<?>, ViewDelegate> delegates = new LinkedHashMap<Class<?>, ViewDelegate>();

		SetupWizard(Activity activity) {
			this.activity = activity;
		}

		public SetupWizard options(Options options) {
			this.options = options;
			return this;
		}

		/** Every child of the layout can be pulled. */
		public SetupWizard allChildrenArePullable() {
			allChildrenArePullable = true;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		/** Children of viewClass ask delegate whether they are at their top. */
		public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
			delegates.put(viewClass, delegate);
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			// Only hands the settings to the layout; the library's setup places the header in the
			// Activity window.
			layout.setup(activity, options, allChildrenArePullable, listener, delegates);
		}
	}
}
