/*
 * Base for screens that supply a search query listener and hold one optional action callback.
 * fireListener calls the callback only when it is set, and setListener replaces any earlier one.
 */
package app.reports;

import android.support.v7.widget.SearchView;

public abstract class SearchableFragment extends BaseFragment {

    private ActionCallback listener;

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public interface ActionCallback {
        void onAction();
    }

    public abstract SearchView.OnQueryTextListener getQueryListener();

    public void fireListener() {
        if (listener != null) listener.onAction();
    }
}
