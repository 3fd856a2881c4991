/*
 * Hosts a single BraleLioFragment in fragment_container and sets up the toolbar's up navigation
 * and add action. The fragment is added only on a fresh start, and the add action reaches it
 * through refreshFragment.
 */
package jaldanor.bralelio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

/**
 * Hosts BraleLioFragment in fragment_container and sends the add button to it.
 */
public class BraleLioSelectorActivity extends BaseActivity {

    /**
     * Launches this activity from the given one with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BraleLioSelectorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Calls the fragment's addZone, which checks the zone limit before opening the editor. It does
     * nothing when the container holds no BraleLioFragment.
     */
    final void refreshFragment() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && (fragment instanceof BraleLioFragment)) {
            ((BraleLioFragment)fragment).addZone();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns whatever fragment now sits in fragment_container, or null if none has been added
        // yet.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_zones_selector);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            BraleLioFragment fragment = BraleLioFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Tagged with its simple class name, BraleLioFragment.
            transaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setPrimaryAction(R.drawable.ic_add_white_24dp, new SelectorClickListener(this));
    }
}
