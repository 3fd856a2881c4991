/*
 * First tutorial page, at adapter index 0. It inflates its layout and gives TutorialPageFragment
 * the id of its image layout and page number 1, which must equal its index plus one.
 */
package jaldanor.timeWorked.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldanor.studyTime.R;

public class TutorialPageOneFragment extends TutorialPageFragment {

    /**
     * Built with an empty argument bundle; nothing is stored in it.
     */
    public static TutorialPageOneFragment newInstance() {
        TutorialPageOneFragment fragment = new TutorialPageOneFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getImageId() {
        return R.id.layout_fragment_tutorial_page_one_image;
    }

    @Override
    protected int getPageNumber() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned unattached, because the fragment manager adds it to the pager's container.
        return inflater.inflate(R.layout.fragment_tutorial_page_one, container, false);
    }

}
