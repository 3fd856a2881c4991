/*
 * Base class for the tutorial pages. On resume it caches the view named by getImageId, tags the
 * root view with getPageNumber for ZoomPageTransformer, and posts refreshImage. On a configuration
 * change it posts onOrientationChanged 300 ms later with the new orientation.
 */
package jaldanor.timeWorked.view.tutorial;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TutorialPageFragment extends Fragment {

    private View pageView;

    protected abstract int getImageId();

    protected abstract int getPageNumber();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Skipped when there is no view, since there is nothing to post to.
        if (getView() != null) {
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            getView().postDelayed(new ConfigChangedRunnable(this, landscape), 300L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();
        if (view != null) {
            // Looked up only on the first resume that has a view, then kept.
            if (pageView == null) {
                pageView = view.findViewById(getImageId());
            }

            // Set on every resume; ZoomPageTransformer casts this tag to Integer.
            view.setTag(getPageNumber());
            view.post(new FragmentPostRunnable(this));
        }
    }

    final void onOrientationChanged(boolean landscape) {

    }

    void refreshImage() {
    }
}
