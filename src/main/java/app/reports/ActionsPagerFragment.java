/*
 * Hosts a day-by-day pager of EditEventsFragment pages that ends at today and opens on a date
 * passed through newArguments. The inner adapter tracks the visible page. The add button, the
 * full-screen query, activity results and the pause check are all routed to that page. Leaving a
 * page that reports it cannot exit asks the pager to return to it. onCreateView must set
 * selectedDate before setupPager, which uses it to choose the start page.
 */
package app.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.CalendarHelper;

import java.util.Calendar;
import java.util.Date;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.ActionButtons;

public class ActionsPagerFragment extends BaseFragment {
    private ViewPager viewPager;


    private DayPagerAdapter pagerAdapter;

    private Date selectedDate;


    /**
     * Stores the date as epoch milliseconds under lDateTime. A null date leaves the bundle empty,
     * and onCreateView then opens on the current time.
     */
    public static Bundle newArguments(Date requestedDate) {
        Bundle fragArgs = new Bundle();
        if (requestedDate != null) {
            fragArgs.putLong("lDateTime", requestedDate.getTime());
        }

        return fragArgs;
    }


    private void setupPager(View root) {
        this.viewPager = root.findViewById(R.id.view_pager);
        pagerAdapter = new DayPagerAdapter(getChildFragmentManager());

        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ActionsPageChangeListener(this));
        // Uses the same mapping as getItem(): page p is today minus (Integer.MAX_VALUE - p - 1) days. A
        // difference of 3 gives page MAX_VALUE - 4, which getItem() maps back to three days before
        // today.
        int index = Integer.MAX_VALUE - CalendarHelper.getDaysDifference(new Date(), selectedDate) - 1;
        this.viewPager.setCurrentItem(index);

        if (getActivity() instanceof ActionButtons) {
            ((ActionButtons) this.getActivity()).setPrimaryAction(R.drawable.ic_add_white_24dp, new AddActionClickListener(this));
        }
    }


    /**
     * Called from the primary action button. It asks the visible page to save and does nothing
     * while no page has become primary.
     */
    final void triggerAddAction() {
        Fragment fragment = this.pagerAdapter.getCurrentFragment();
        if (fragment instanceof EditEventsFragment) {
            ((EditEventsFragment) fragment).saveChanges();
        }
    }


    @Override
    public int getTitleResId() {
        return R.string.edit_actions;
    }


    /**
     * Delegates to the visible page and returns false while no page has become primary.
     */
    @Override
    public boolean isFullScreen() {
        Fragment fragment = this.pagerAdapter.getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).isFullScreen();
        }
        return false;
    }


    /**
     * Results go only to the visible page, not to other pages the pager keeps alive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = this.pagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragment_layout = inflater.inflate(R.layout.fragment_view_pager, container, false);
        // Defaults to now and is overwritten only when the argument was supplied. It has to be set
        // before setupPager runs.
        selectedDate = new Date();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("lDateTime")) {
            selectedDate.setTime(arguments.getLong("lDateTime"));
        }
        this.setupPager(fragment_layout);

        return fragment_layout;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        // Shows a toast when the visible page reports it cannot exit. The pause goes ahead either
        // way.
        DayPagerAdapter adapter = (DayPagerAdapter) this.viewPager.getAdapter();
        Fragment fragment = adapter.getCurrentFragment();
        if (fragment != null && fragment instanceof EditEventsFragment && !((EditEventsFragment) fragment).canExit()) {
            Toast.makeText(this.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }


    /**
     * Exposes Integer.MAX_VALUE pages, one per day, with the last page, MAX_VALUE - 1, being
     * today. Each page is built fresh from its position.
     */
    private class DayPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private int currentPosition;
        private EditEventsFragment currentFragment;

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }


        @Override
        public Fragment getItem(int position) {
            Calendar calendar = Calendar.getInstance();
            // Steps back MAX_VALUE - position - 1 days: position MAX_VALUE - 1 gives 0, which is
            // today, and MAX_VALUE - 2 gives yesterday.
            calendar.add(Calendar.DAY_OF_YEAR, -(Integer.MAX_VALUE - position - 1));
            return EditEventsFragment.newInstance(calendar.getTime());
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs only when the primary page changes, not on repeated calls for the same page.
            if (object != this.currentFragment) {
                EditEventsFragment previousFragment = this.currentFragment;
                // If the page being left cannot exit, the pager is sent back to its position.
                // currentPosition still holds that position because it is updated only further
                // down.
                if (previousFragment != null && !previousFragment.canExit()) {
                    viewPager.setCurrentItem(this.currentPosition);
                }
                // Every page created by getItem() is an EditEventsFragment, so this cast holds.
                this.currentFragment = ((EditEventsFragment) object);
                // Lets the newly primary page refresh its buttons.
                this.currentFragment.refreshButtons();
            }

            this.currentPosition = position;
            super.setPrimaryItem(container, position, object);
        }


        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }
    }
}
