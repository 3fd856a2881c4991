/*
 * Hosts a five-page tutorial in a ViewPager with a tab indicator and a button that moves through
 * the pages. onCreate wires up the adapter, the page transformer and the listeners. On each page
 * change PageChangeListener calls updateNextButton, which relabels the button and swaps its
 * listener so that on the last page it closes the tutorial through onBackPressed. The separate
 * back control also calls onBackPressed.
 */
package jaldanor.timeWorked.view.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;

import app.theme.ThemeUtil;

import jaldanor.studyTime.R;

public class TutorialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private AppCompatButton nextButton;

    /**
     * Positions 0 to 3 show "next" and advance; position 4, the last of five, shows "begin" and
     * finishes. Until the first page change the button keeps the listener set in onCreate.
     */
    void updateNextButton(int position) {
        //si falta mas de uno para llegar al final
        if (position + 1 < viewPager.getAdapter().getCount()) {
            nextButton.setText(R.string.next);
            nextButton.setOnClickListener(new AdvancePageClickListener(this));
        } else {
            nextButton.setText(R.string.begin);
            nextButton.setOnClickListener(new FinishClickListener(this));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TutorialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it changes is in place before the layout is
        // inflated.
        ThemeUtil.applyTheme(this, false);

        setContentView(R.layout.activity_tutorial);

        findViewById(R.id.view_activity_tutorial_back_button).setOnClickListener(new BackClickListener(this));

        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.view_pager_activity_tutorial);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // The transformer reads each page view's tag, which TutorialPageFragment.onResume sets to
        // the page number.
        viewPager.setPageTransformer(false, new ZoomPageTransformer());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_activity_tutorial);
        // Tabs take their text from getPageTitle, which returns an empty string, so they show no
        // labels.
        tabLayout.setupWithViewPager(viewPager, true);

        nextButton = (AppCompatButton) findViewById(R.id.button_activity_tutorial_next);
        nextButton.setOnClickListener(new NextPageClickListener(this));
    }

    /**
     * Smooth-scrolls one page forward; ViewPager clamps the index, so on the last page the pager
     * stays where it is.
     */
    final void nextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    private class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getItem must return a fragment for every index below this count.
         */
        @Override
        public int getCount() {
            //numero de tabs
            return 5;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // This order fixes the page numbers: each fragment's getPageNumber equals its index
            // plus one.
            switch (position) {
                case 0:
                    return TutorialPageOneFragment.newInstance();
                case 1:
                    return TutorialPageTwoFragment.newInstance();
                case 2:
                    return TutorialPageThreeFragment.newInstance();
                case 3:
                    return TutorialPageFourFragment.newInstance();
                case 4:
                    return TutorialPageFiveFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
