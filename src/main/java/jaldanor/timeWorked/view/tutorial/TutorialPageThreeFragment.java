/*
 * Third tutorial page, at adapter index 2. It inflates its layout and gives TutorialPageFragment
 * the id of its image layout and page number 3, which ZoomPageTransformer reads from the root
 * view's tag.
 */
package jaldanor.timeWorked.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldanor.studyTime.R;

public class TutorialPageThreeFragment extends TutorialPageFragment {

    /**
     * Built with an empty argument bundle that holds no keys.
     */
    public static TutorialPageThreeFragment newInstance() {
        TutorialPageThreeFragment fragment = new TutorialPageThreeFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getImageId() {
        return R.id.layout_fragment_tutorial_page_three_image;
    }

    @Override
    protected int getPageNumber() {
        return 3;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_tutorial_page_three, container, false);
    }

}
