/*
 * Base for screens hosted in the app's activities. Subclasses supply a title string resource. On
 * attach the fragment passes itself to a BaseActivity host for the action bar title, reports its
 * class name as the analytics screen, and turns on options-menu callbacks. On destroy it disables
 * the host's primary and secondary action buttons when the host implements ActionButtons.
 */
package app.reports;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import app.AnalyticsHelper;
import jaldanor.timeWorked.view.activities.ActionButtons;
import jaldanor.timeWorked.view.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * String resource read by getTitle through getString, so getTitle works only while the
     * fragment is attached.
     */
    public abstract int getTitleResId();

    public String getTitle() {
        return getString(getTitleResId());
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity)context;
            activity.setActionBarTitle(this);
        }

        // This check is kept apart from the BaseActivity one, so analytics runs for any Activity
        // host, not only a BaseActivity.
        if (context instanceof Activity) {
            AnalyticsHelper.setScreen((Activity)context, this.getClass().getSimpleName());
        }

        // Without this, onCreateOptionsMenu is never called for this fragment or its subclasses.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // getActivity can already be null during destroy, so the host is checked before its
        // buttons are touched.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ActionButtons) {
            ActionButtons actionButtons = (ActionButtons) activity;
            actionButtons.setPrimaryEnabled(false);
            actionButtons.setSecondaryEnabled(false);
        }
        super.onDestroy();
    }

}
