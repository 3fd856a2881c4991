/*
 * Scroll listener for the events list that reports each vertical scroll to the fragment and, with
 * a LinearLayoutManagerStopable, blocks upward scrolling at the top once the fragment's
 * onEventsScrolled returns false.
 */
package app.reports;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import jaldanor.common.views.LinearLayoutManagerStopable;

class ScrollListener extends RecyclerView.OnScrollListener {
    final EditEventsFragment fragment;

    ScrollListener(EditEventsFragment editEventsFragment) {
        this.fragment = editEventsFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        boolean isScrolledTop = false;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Positions 0 and 1 both count as the top. Example: first visible 0, dy of −12 and
        // onEventsScrolled returning false block further upward scrolling.
        if (lm.findFirstVisibleItemPosition() <= 1) {
            isScrolledTop = true;
        }
        boolean isMonthFinished = !fragment.onEventsScrolled(dy, isScrolledTop);
        if (lm instanceof LinearLayoutManagerStopable) {
            ((LinearLayoutManagerStopable) lm).setScrollUpBlocked(isScrolledTop && isMonthFinished && dy < 0);
        }
    }
}
