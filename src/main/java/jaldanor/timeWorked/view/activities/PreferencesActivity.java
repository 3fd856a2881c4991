package jaldanor.timeWorked.view.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import app.reports.ActionPreferencesFragment;
import app.reports.DriveFileVersionsFragment;
import app.reports.MainPreferencesFragment;
import app.reports.TargetTimePreferenceFragment;
import app.reports.ThemeSelectorFragment;
import app.settings.SettingsController;
import app.theme.ThemeUtil;
import jaldanor.jira.view.activity.JiraAccountsActivity;

/**
 * Shows the preference screen named by EXTRA_XML_RES (main, backup, GPS zones, WiFi zones) and
 * opens the screens that its preferences ask for.
 */
public class PreferencesActivity extends BaseActivity implements MainPreferencesFragment.OnSettingsActionListener {
    public static final String EXTRA_XML_RES = "iXmlRes";
    public static final String EXTRA_TITLE = "sTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference screens have no toolbar of their own, so this screen keeps the action bar.
        ThemeUtil.applyTheme(this, true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // MainPreferencesFragment inflates the XML that the controller's mode names.
        SettingsController.getInstance().setMode(getIntent().getIntExtra(EXTRA_XML_RES, 0));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferencesFragment()).commit();
        }
    }

    @Override
    public android.support.v4.app.Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SettingsController.getInstance().onActivityResult2(requestCode, resultCode, data, this);
    }

    private void showScreen(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /** targetWorkedTime */
    @Override
    public void onFirstAction() {
        showScreen(TargetTimePreferenceFragment.newInstance(true));
    }

    /** appTheme; the selector recreates this screen when it closes. */
    @Override
    public void onSecondAction() {
        ThemeSelectorFragment.newInstance().show(getSupportFragmentManager(), ThemeSelectorFragment.class.getSimpleName());
    }

    /** actions_name */
    @Override
    public void onDetailsClick() {
        showScreen(new ActionPreferencesFragment());
    }

    /** versionData */
    @Override
    public void onFourthAction() {
        new DriveFileVersionsFragment().show(getSupportFragmentManager(), DriveFileVersionsFragment.class.getSimpleName());
    }

    /** defaultLunchTime */
    @Override
    public void onFifthAction() {
        showScreen(TargetTimePreferenceFragment.newInstance(false));
    }

    /** jiraAccounts */
    @Override
    public void onSixthAction() {
        JiraAccountsActivity.start(this);
    }
}
