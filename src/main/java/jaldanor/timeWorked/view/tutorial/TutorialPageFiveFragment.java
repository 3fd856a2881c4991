/*
 * Fifth and last tutorial page, at adapter index 4. It inflates its own layout and gives
 * TutorialPageFragment the id of its image view and page number 5. ZoomPageTransformer uses that
 * number to pick the page's colour.
 */
package jaldanor.timeWorked.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldanor.studyTime.R;

public class TutorialPageFiveFragment extends TutorialPageFragment {

    /**
     * Built with an empty argument bundle; no keys are put into it.
     */
    public static TutorialPageFiveFragment newInstance() {
        TutorialPageFiveFragment fragment = new TutorialPageFiveFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getImageId() {
        return R.id.image_view_fragment_tutorial_page_five_image;
    }

    @Override
    protected int getPageNumber() {
        return 5;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the pager
        // itself.
        return inflater.inflate(R.layout.fragment_tutorial_page_five, container, false);
    }

}
