package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;
import android.widget.AbsListView;

/**
 * Replacement of the pull-to-refresh library's list/grid delegate (not served by any registry):
 * a list is ready for a pull when it is empty or its first row is shown in full at the top.
 */
public class AbsListViewDelegate implements ViewDelegate {

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		AbsListView list = (AbsListView) view;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}
}
