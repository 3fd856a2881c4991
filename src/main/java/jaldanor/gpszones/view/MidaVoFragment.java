/*
 * Shows the user's GPS zones in a RecyclerView and lets them add, open, activate, deactivate, edit
 * or remove a zone. GpsZonesPresenter (zoneStore) supplies the zones, saves changes, registers
 * geofences and reports the monitoring state. The small listener classes in this package hold a
 * reference to the fragment and call back into its package-private methods. initViews runs from
 * onCreateView and must come first, since every later callback uses zoneStore, adapter and zones.
 * Zones are reloaded on each resume, and the store observer is registered in onResume and cleared
 * in onPause.
 */
package jaldanor.gpszones.view;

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

import app.model.WorkedZoneAbstract;
import app.reports.BaseFragment;
import app.belmevio.GpsZonesPresenter;

import java.util.ArrayList;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.ActionButtons;
import jaldanor.timeWorked.view.activities.BaseActivity;

public class MidaVoFragment extends BaseFragment implements ZoneAdapter.ZoneActionListener {

    /**
     * Created in initViews, so it is null until onCreateView has run.
     */
    GpsZonesPresenter zoneStore;

    private ZoneAdapter adapter;
    private TextView emptyMessageView;
    /**
     * Filled in place by reloadZones and shortened by removeZone, keeping the same object that was
     * passed to ZoneAdapter.
     */
    private ArrayList<WorkedZoneAbstract> zones;
    private CompoundButton serviceToggle;

    private void initViews(View view) {
        zoneStore = new GpsZonesPresenter(getActivity());

        emptyMessageView = (TextView) view.findViewById(R.id.textView_noDataMsg);
        emptyMessageView.setText(R.string.addZone);
        zones = new ArrayList<>();
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);

        adapter = new ZoneAdapter(context, zones, this);
        recyclerView.setAdapter(adapter);

        // The add and settings buttons are only installed when the host activity implements
        // ActionButtons; otherwise the fragment shows no such actions.
        if (getActivity() instanceof ActionButtons) {
            ActionButtons buttonsOwner = (ActionButtons) getActivity();
            buttonsOwner.setPrimaryAction(R.drawable.ic_add_white_24dp, new AddZoneClickListener(this));
            buttonsOwner.setSecondaryAction(R.drawable.ic_settings_darkgray_20dp, new SettingsClickListener(this));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.GPSZones;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.MnuOpcServiceStatus);
        if (item != null) {
            item.setVisible(true);
            View actionView = item.getActionView();
            // The toggle is shown only when the menu item's action view is a CompoundButton; its
            // initial checked state comes from zoneStore.
            if (actionView != null && actionView instanceof CompoundButton) {
                serviceToggle = (CompoundButton) actionView;
                boolean monitorOn = zoneStore.isMonitoringOn();
                serviceToggle.setChecked(monitorOn);
                serviceToggle.setOnClickListener(new CheckedClickListener(this));
            }
        }
    }

    /**
     * A null state leaves the toggle as it is, but the list is still redrawn.
     */
    private void updateServiceToggle(Boolean checked) {
        if (serviceToggle != null && checked != null) {
            serviceToggle.setChecked(checked);
        }
        adapter.notifyDataSetChanged();
    }

    // Gives the zone observer access to the private toggle update.
    static void onServiceStateChanged(MidaVoFragment fragment, Boolean checked) {
        fragment.updateServiceToggle(checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worked_zones_selector, container, false);
        initViews(view);
        // Runs after initViews because zoneStore is created there.
        zoneStore.checkGpsAndPermissions(false);
        return view;
    }

    @Override
    public void onPause() {
        // Observers are cleared before pausing so the store stops calling back while the fragment
        // is not visible.
        zoneStore.clearObservers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zones are reloaded before the observer is set, so the list is current when the first
        // update arrives.
        reloadZones();
        zoneStore.setObserver(new ValueObserver(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        zoneStore.handlePermissionResult(requestCode, permissions, grantResults);
    }

    public static MidaVoFragment newInstance() {
        MidaVoFragment fragment = new MidaVoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the host activity is not a BaseActivity.
     */
    final void openGpsSettings() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            String title = activity.getString(R.string.GPSZones);
            BaseActivity bs = (BaseActivity) activity;
            bs.openPreferences(R.xml.preference_gps_zones, title);
        }
    }

    /**
     * Clears and refills the list, then shows the empty message only when the adapter reports zero
     * items.
     */
    private void reloadZones() {
        zones.clear();
        zones.addAll(zoneStore.getZones());
        adapter.notifyDataSetChanged();
        emptyMessageView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddClick(Integer i) {
        zoneStore.createZone();
    }

    @Override
    public void onItemClick(WorkedZoneAbstract zone, int position) {
        GpsZoneCreationActivity.start(getActivity(), zone.getId());
    }

    @Override
    public void onOptionsClick(final WorkedZoneAbstract zone, int position) {
        // The activity can be null once the fragment is detached; the sheet is then not shown.
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // The menu is built in memory and handed to the bottom sheet instead of a toolbar; its
        // title item shows the zone id.
        Menu menu = new MenuBuilder(activity);
        getActivity().getMenuInflater().inflate(R.menu.menu_zones_options_gps, menu);
        menu.findItem(R.id.menu_title).setTitle(zone.getId());
        // Hides whichever of activate and deactivate does not apply: a deactivated zone hides
        // deactivate and keeps activate, an active one the opposite.
        MenuItem targetItem = menu.findItem(zone.isDeactivated() ? R.id.menu_option_deactivate : R.id.menu_option_activate);

        if (targetItem != null) {
            targetItem.setVisible(false);
        }

        com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder builder = new com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder(activity);
        builder.expandOnStart(true);
        builder.setMode(com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder.MODE_LIST);
        builder.setMenu(menu);
        builder.setItemTextColor(Color.GRAY);
        builder.setItemClickListener(new ZoneMenuItemListener(this, zone));
        builder.createDialog().show();
    }

    final void activateZone(WorkedZoneAbstract zone) {
        int index = findZoneIndex(zone);
        // The flag is set before updateGeofences, so the registered geofences and the saved state
        // include it.
        zone.setDeactivated(false);
        adapter.notifyItemChanged(index);

        zoneStore.updateGeofences(false);
        zoneStore.saveZonesInBackground();
    }

    /**
     * Same order as activateZone: flag first, then geofences, then background save.
     */
    final void deactivateZone(WorkedZoneAbstract zone) {
        int index = findZoneIndex(zone);
        zone.setDeactivated(true);
        adapter.notifyItemChanged(index);

        zoneStore.updateGeofences(false);
        zoneStore.saveZonesInBackground();
    }

    final void confirmRemoveZone(WorkedZoneAbstract zone) {
        // Not cancelable, so the user must press remove or cancel; remove goes through
        // RemoveZoneConfirmListener to removeZone.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.removeElementConfirmationTitle)
                .setMessage(R.string.removeElementConfirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.remove, new RemoveZoneConfirmListener(this, zone))
                .setNegativeButton(R.string.cancel, new CancelDialogListener2(this))
                .show();
    }

    /**
     * The index is looked up before the store call, and the row is removed from the list only when
     * zoneStore.removeZone reports success.
     */
    final void removeZone(WorkedZoneAbstract zone) {
        int index = findZoneIndex(zone);
        if (index < 0)
            return;

        if (zoneStore.removeZone(zone)) {
            zones.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    void editZone(WorkedZoneAbstract zone) {
        zoneStore.openZoneEditor(zone);
    }

    /**
     * Linear search matching by id rather than by reference, so any object with the same id finds
     * the row; the first match wins and -1 means not found.
     */
    private int findZoneIndex(WorkedZoneAbstract zone) {

        int length = zones.size();

        for (int index = 0; index < length; index++) {

            WorkedZoneAbstract z = zones.get(index);

            if (z.getId().equals(zone.getId()))
                return index;

        }

        return -1;
    }

}
