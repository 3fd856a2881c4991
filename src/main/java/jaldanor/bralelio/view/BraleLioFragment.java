/*
 * Lists the Wi-Fi zones held by BraleLioManager in a RecyclerView and lets the user add, edit and
 * remove them and switch the Wi-Fi service on or off. onCreateView builds the views and the
 * presenter, onResume reloads the list and attaches a FlagObserver, and onPause clears the
 * observers again. A zone's options sheet leads either to the editor activity or to a confirmation
 * dialog whose listener calls back into removeZone. The service switch lives in the options menu
 * and is bound only once onCreateOptionsMenu finds it.
 */
package jaldanor.bralelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.report.DialogHelper;
import app.settings.AppSettings;
import app.reports.BaseFragment;
import jaldanor.bralelio.detect.WifiZone;
import jaldanor.bralelio.detect.BraleLioManager;
import app.bralelio.ui.BraleLioPresenter;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.ActionButtons;
import jaldanor.timeWorked.view.activities.BaseActivity;

import java.util.ArrayList;

public class BraleLioFragment extends BaseFragment implements BraleLioAdapter.WifiZoneListener {
    private BraleLioAdapter adapter;
    private TextView emptyMessageView;
    private BraleLioPresenter monitor;
    /**
     * Backing rows for the adapter; reloadZones and removeZone change it and then notify the
     * adapter so the list is redrawn.
     */
    private ArrayList<WifiZone> zones;
    /**
     * Null until onCreateOptionsMenu finds a CompoundButton action view, which is why
     * setSwitchChecked checks it first.
     */
    private CompoundButton serviceSwitch;

    private void initViews(View view) {
        Context context = view.getContext();
        // The presenter is created here, so onResume and onPause rely on onCreateView having run
        // first.
        monitor = new BraleLioPresenter(getActivity());
        emptyMessageView = view.findViewById(R.id.textView_noDataMsg);
        emptyMessageView.setText(R.string.addWifiZone);

        zones = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.list);
        adapter = new BraleLioAdapter(context, zones, this);
        recyclerView.setAdapter(adapter);

        // The add and settings actions are installed only when the host activity offers
        // ActionButtons.
        if (getActivity() instanceof ActionButtons) {
            ActionButtons buttons = (ActionButtons) getActivity();
            buttons.setPrimaryAction(R.drawable.ic_add_white_24dp, new ResetClickListener(this));
            buttons.setSecondaryAction(R.drawable.ic_settings_darkgray_20dp, new SettingsClickListener(this));
        }
    }

    void setSwitchChecked(boolean isChecked) {
        if (serviceSwitch != null) serviceSwitch.setChecked(isChecked);
        adapter.notifyDataSetChanged();
    }

    final void confirmRemove(WifiZone zone, int position) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.removeElementConfirmationTitle)
                .setMessage(R.string.removeElementConfirmation).setCancelable(false)
                .setPositiveButton(
                        R.string.remove, new RemoveZoneConfirmListener(this, zone, position))
                .setNegativeButton(
                        R.string.cancel, new CancelDialogListener(this))
                .show();
    }

    /**
     * The row is dropped only if the manager confirms the removal. The row is looked up by the
     * zone's id, since the position captured when the dialog opened may be out of date.
     */
    final void removeZone(WifiZone zone, int position) {
        if (monitor.removeZone(zone.getId())) {
            int index = indexOfZone(zone);
            // A negative index means no row carries that id any more, for example after
            // reloadZones refilled the list, so nothing is notified.
            if (index >= 0) {
                zones.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Linear search by id: with rows A and B, looking up B gives 1 and looking up C gives -1.
     */
    private int indexOfZone(WifiZone zone) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getId().equals(zone.getId())) return i;
        }
        return -1;
    }

    public static BraleLioFragment newInstance() {
        BraleLioFragment fragment = new BraleLioFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    final void openSettings() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openPreferences(R.xml.preference_wifi_zones, activity.getString(R.string.braleLio));
        }
    }

    /**
     * Starts the service and sets the switch to what startWifiService returns, so a false result
     * turns the switch back off.
     */
    final void syncSwitchState() {
        serviceSwitch.setChecked(monitor.startWifiService());
    }

    final void stopMonitoring() {
        monitor.stopWifiService();
    }

    /**
     * Refills the list from the manager on each resume, so zones added or edited in
     * WifiZoneCreationActivity appear when the user comes back.
     */
    private void reloadZones() {
        this.zones.clear();
        this.zones.addAll(BraleLioManager.getInstance().getZones());
        this.adapter.notifyDataSetChanged();
        // The empty message shows only with no rows: 0 zones gives VISIBLE, 2 zones give GONE.
        this.emptyMessageView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void openZoneEditor(WifiZone zone) {
        WifiZoneCreationActivity.start(getActivity(), zone.getId());
    }

    @Override
    public void onZoneOptions(WifiZone zone, int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The options menu is inflated into a standalone MenuBuilder so the bottom sheet can
            // list its items; the title item is renamed to the zone's id.
            MenuBuilder menu = new MenuBuilder(activity);
            getActivity().getMenuInflater().inflate(R.menu.menu_zones_options_wifi, menu);
            menu.findItem(R.id.menu_title).setTitle(zone.getId());

            BottomSheetBuilder menuBuilder = new BottomSheetBuilder(activity);
            menuBuilder.expandOnStart(true);
            menuBuilder.setMode(BottomSheetBuilder.MODE_LIST);
            menuBuilder.setMenu(menu);
            menuBuilder.setItemTextColor(Color.GRAY);
            menuBuilder.setItemClickListener(new ZoneOptionsMenuListener(this, zone, position));
            menuBuilder.createDialog().show();
        }
    }

    @Override
    public void onAddClick(Integer params) {
        addZone();
    }

    @Override
    public void onZoneClick(WifiZone zone, int position) {
        WifiZoneCreationActivity.start(getActivity(), zone.getId());
    }

    @Override
    public int getTitleResId() {
        return R.string.braleLio;
    }

    public void addZone() {
        // A new zone is refused once the count reaches the limit: with a limit of 3, three
        // existing zones show the limit dialog, while two open the editor with a null id, which
        // creates a new zone.
        if (BraleLioManager.getInstance().getZoneCount() >= AppSettings.getInstance().getNumBraleLioLimit()) {
            DialogHelper.showBraleLioLimitDialog(getActivity());
        } else {
            WifiZoneCreationActivity.start(getActivity(), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MenuItem item = menu.findItem(R.id.MnuOpcServiceStatus);
        if (item != null) {
            item.setVisible(true);
            View actionView = item.getActionView();
            // Binding happens only when the action view is a CompoundButton; its starting state
            // mirrors whether the service is running now.
            if (actionView != null && (actionView instanceof CompoundButton)) {
                serviceSwitch = (CompoundButton) actionView;
                serviceSwitch.setChecked(monitor.isWifiServiceRunning());
                serviceSwitch.setOnClickListener(new ServiceToggleListener(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_zones_selector, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        monitor.clearObservers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadZones();
        // Set after reloadZones and cleared in onPause, so each resume has exactly one observer
        // set through this fragment.
        monitor.setObserver(new FlagObserver(this));
    }
}
