/*
 * Fourth tutorial page, at adapter index 3. It inflates its layout and gives TutorialPageFragment
 * the id of its image view and page number 4, which ZoomPageTransformer reads from the view tag.
 */
package jaldanor.timeWorked.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldanor.studyTime.R;

public class TutorialPageFourFragment extends TutorialPageFragment {

    /**
     * Built with an empty argument bundle that carries no keys.
     */
    public static TutorialPageFourFragment newInstance() {
        TutorialPageFourFragment fragment = new TutorialPageFourFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getImageId() {
        return R.id.image_view_fragment_tutorial_page_four_image;
    }

    @Override
    protected int getPageNumber() {
        return 4;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the view in the container.
        return inflater.inflate(R.layout.fragment_tutorial_page_four, container, false);
    }

}
