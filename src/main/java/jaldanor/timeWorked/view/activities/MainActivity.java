package jaldanor.timeWorked.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.nio.charset.Charset;

import app.report.AdsController;
import app.reports.ActionsPagerFragment;
import app.reports.ReportPagerFragment;
import app.reports.TodayFragment;
import app.settings.WorkedTimeStore;
import jaldanor.bralelio.view.BraleLioFragment;
import jaldanor.gpszones.view.MidaVoFragment;
import jaldanor.studyTime.R;

/**
 * The main screen: a navigation drawer over the pages of the app, Today first.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** The drawer item to show, as notifications send it. */
    static final String EXTRA_NAV_ITEM = "iIdNavMenuItem";
    static final String EXTRA_NAV_ARGS = "navArgs";

    private DrawerLayout drawer;
    private NavigationView navigationView;

    /**
     * Shows the page of a drawer item: in place when the caller is the main screen, else by
     * starting it.
     */
    public static void navigateTo(Activity activity, int navId, Bundle args, boolean addToBackStack) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showPage(navId, args, addToBackStack);
        } else if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra(EXTRA_NAV_ITEM, navId);
            intent.putExtra(EXTRA_NAV_ARGS, args);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        AdsController ads = new AdsController(this);
        ads.initializeAds(findViewById(R.id.removeAds), findViewById(R.id.adView), findViewById(R.id.bannerFrame));
        if (savedInstanceState == null) {
            // A reminder's notification asks for an interstitial (extra "loadAd").
            if (getIntent().getBooleanExtra("loadAd", false)) {
                ads.loadAds();
            }
            showPage(R.id.nav_today, null, false);
            openRequestedPage(getIntent());
            WorkedTimeStore.getInstance().showWelcome(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openRequestedPage(intent);
    }

    private void openRequestedPage(Intent intent) {
        int navId = intent.getIntExtra(EXTRA_NAV_ITEM, 0);
        if (navId != 0) {
            showPage(navId, intent.getBundleExtra(EXTRA_NAV_ARGS), false);
        }
    }

    /** The text of the NFC tag that started the app, or null. */
    private static String readNfcMessage(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return null;
        }
        NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
        return new String(record.getPayload(), Charset.forName("UTF-8"));
    }

    void showPage(int navId, Bundle args, boolean addToBackStack) {
        Fragment fragment;
        switch (navId) {
            case R.id.nav_today:
                fragment = TodayFragment.newInstance2(readNfcMessage(getIntent()));
                // The tag's action is added once, not each time Today is shown again.
                getIntent().removeExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                break;
            case R.id.nav_reports:
                fragment = reportPage(args, ReportPagerFragment.ReportType.reports);
                break;
            case R.id.nav_charts:
                fragment = reportPage(args, ReportPagerFragment.ReportType.charts);
                break;
            case R.id.nav_projects:
                fragment = reportPage(args, ReportPagerFragment.ReportType.projects);
                break;
            case R.id.nav_edit_events:
                fragment = new ActionsPagerFragment();
                fragment.setArguments(args != null ? args : ActionsPagerFragment.newArguments(null));
                break;
            case R.id.nav_manage_zones_gps:
                fragment = MidaVoFragment.newInstance();
                break;
            case R.id.nav_manage_zones_wifi:
                fragment = BraleLioFragment.newInstance();
                break;
            case R.id.nav_project_manager:
                startActivity(new Intent(this, ProjectsSelectorActivity.class).putExtra("bManagingProjects", true));
                return;
            case R.id.nav_settings:
                openPreferences(R.xml.preference_main, getString(R.string.preferences));
                return;
            default:
                return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        navigationView.setCheckedItem(navId);
    }

    private static Fragment reportPage(Bundle args, ReportPagerFragment.ReportType type) {
        Fragment fragment = new ReportPagerFragment();
        fragment.setArguments(args != null ? args : ReportPagerFragment.createArguments(null, null, type));
        return fragment;
    }

    /**
     * Results of screens that the pages' presenters start go to the shown page; a fragment's own
     * request (upper bits set) already reached it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showPage(item.getItemId(), null, false);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
