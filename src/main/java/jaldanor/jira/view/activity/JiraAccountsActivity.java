/*
 * Hosts the accounts list fragment, either for browsing or, through startForResult, for picking an
 * account. The select flag travels as an intent extra and is handed to the fragment when it is
 * first created. Results from screens started by this activity are passed on to that fragment.
 */
package jaldanor.jira.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import app.jira.accounts.JiraAccountsFragment;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

public class JiraAccountsActivity extends BaseActivity{

    /**
     * Opens the list for browsing, without select mode.
     */
    public static void start(Activity ctx){
        Intent i = new Intent(ctx, JiraAccountsActivity.class);
        ctx.startActivity(i);
    }

    /**
     * Sets bSelectMode so the fragment is created in select mode.
     */
    public static void startForResult(Activity ctx, int requestCode){
        Intent i = new Intent(ctx, JiraAccountsActivity.class);
        i.putExtra("bSelectMode",true);
        ctx.startActivityForResult(i, requestCode);
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The edit screen is started from this activity: its result reaches the list here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fragment's own request (upper bits set) already reached it through super.
        if (getCurrentFragment() != null && (requestCode >> 16) == 0) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Stays false when there are no extras, as with start().
        boolean select_jira_mode_only=false;

        Bundle b = getIntent().getExtras();
        if(b!=null){
            select_jira_mode_only = b.getBoolean("bSelectMode",false);
        }

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            JiraAccountsFragment fragment = JiraAccountsFragment.newInstance(select_jira_mode_only);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is the fragment's simple class name.
            ft.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
            ft.commit();
        }

        //action bar back button
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }
}
