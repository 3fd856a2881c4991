/*
 * Edits one Wi-Fi zone held by BraleLioManager: the name field showing its id, its activation time
 * window, the actions in the in and out pickers, and the scan that collects its networks.
 * initializeAttributes either creates and registers a new zone under a free default name or loads
 * an existing one and keeps a clone, then updateView copies the zone into the widgets. Starting
 * detection swaps the zone in the manager for a big or plain variant, marks it active and starts
 * WifiService if needed, while a Timer runs ScanProgressTask between onResume and onPause.
 */
package jaldanor.bralelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.settings.ProjectManager;
import app.theme.ThemeUtil;
import app.CalendarHelper;
import app.DisplayHelper;
import app.ViewUtils;
import jaldanor.bralelio.detect.WifiMonitor;
import jaldanor.bralelio.detect.WifiZone;
import jaldanor.bralelio.detect.WifiZoneBig;
import jaldanor.bralelio.detect.BraleLioManager;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;
import jaldanor.timeWorked.view.custom.InnerLinearScrollView;
import jaldanor.bralelio.service.WifiService;

public class WifiZoneCreationActivity extends BaseActivity {
    EditText nameEditText;
    ProgressBar monitoringProgress;
    /**
     * Clone of the zone taken when an existing zone is opened; null for a new zone, and also left
     * null if cloning throws.
     */
    WifiZone originalZone;
    /**
     * Holds the action waiting for the project and task result of request 123; weak, so it does
     * not keep that action alive, and cleared once a task is applied.
     */
    WeakReference<UserAction> pendingProjectRef;
    WifiZone zone;
    TextView timesScannedText;
    /**
     * onBackPressed writes the manager only when this is true; startMonitoring and
     * onActivityResult set it.
     */
    boolean changed;
    TextView nameErrorText;
    /**
     * Replaced in each onResume because a cancelled java.util.Timer cannot schedule new tasks.
     */
    Timer timer;
    BraleLioManager zoneManager;
    private Button fromTimeButton;
    private jaldanor.timeWorked.view.custom.UserActionView inEventPicker;
    private jaldanor.timeWorked.view.custom.UserActionView outEventPicker;
    private TextView validWifisText;
    private Button untilTimeButton;
    /**
     * Theme attributes rather than colours; ViewUtils.resolveThemeAttribute turns the chosen one
     * into a colour for the valid-networks text.
     */
    private int positiveColorAttr;
    private int negativeColorAttr;

    /**
     * A null id creates a new zone. Otherwise the id must name a zone that already exists in
     * BraleLioManager.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, WifiZoneCreationActivity.class);
        // Read back under the same key in initializeAttributes, where a null value selects a new
        // zone.
        intent.putExtra("WifiZoneId", id);
        activity.startActivity(intent);
    }

    private void showTimePicker(Calendar initial, TimePickerDialog.OnTimeSetListener listener) {
        int themeResId;
        // The picker theme depends on orientation; the dialog opens on the given hour and minute
        // in 24-hour mode.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        themeResId = ThemeUtil.getPickerDialogTheme(isLandscape);
        TimePickerDialog dialog = new TimePickerDialog(this, themeResId, listener, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), true);
        dialog.show();
    }

    private void confirmOverwrite(boolean big) {
        String message = getString(R.string.alreadyExistisMonitoredWifis);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The big flag goes with the overwrite listener, so the confirmed detection matches the
        // button that was pressed.
        builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.overwrite, new FlagClickListener(this, big))
                .setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.monitoringConfirmation));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * Order matters: the zone is removed from the manager by id, the big or plain object is
     * chosen, and that object is added back, so this.zone is the object passed to addZone.
     */
    final void startMonitoring(boolean big) {
        changed = true;
        zoneManager.deleteZone3(zone.getId());

        WifiZone newZone;
        if (big) {
            // A big detection uses the object toBigZone returns; a plain one keeps the same object
            // and calls asWifiZone on it.
            newZone = zone.toBigZone();
        } else {
            newZone = zone;
            newZone.asWifiZone();
        }
        zone = newZone;
        zoneManager.addZone(newZone);

        if (!WifiService.isRunning()) {
            WifiService.startService(this);
        }
        // Networks are cleared after the zone is registered and the zone is then marked active,
        // which makes both detection handlers report monitoring in progress.
        newZone.clearWifis();
        newZone.setActive(true);
        Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
        ((Button) findViewById(R.id.wzc_buttonDetectionBigZone)).setEnabled(false);
        // Both detection buttons and the name field stay locked while scanning, and the progress
        // bar restarts at 0.
        Button buttonDetectionSmallZone = (Button) findViewById(R.id.wzc_buttonDetectionSmallZone);
        Toast.makeText(this, R.string.pleaseWaitWifi, Toast.LENGTH_LONG).show();
        buttonDetectionSmallZone.setEnabled(false);
        nameEditText.setEnabled(false);
        monitoringProgress.setVisibility(View.VISIBLE);
        monitoringProgress.setProgress(0);
    }

    /**
     * Reached from onBackPressed while detection is active or no untrusted network has been found;
     * the editor stays open unless the exit button is chosen.
     */
    private void confirmExit() {
        String message = getString(R.string.exitWifiZoneCreationNotSaved);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.exit, new SaveZoneClickListener(this))
                .setNegativeButton(R.string.cancel, new NoOpDialogListener(this));
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.leavingConfirmation));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    private View createWifisList() {
        InnerLinearScrollView frameLayout = new InnerLinearScrollView(this);
        int padding = DisplayHelper.toPixels(10, getResources().getDisplayMetrics());
        frameLayout.setPadding(padding, padding, padding, padding);
        // One listener, given the container, serves every row, and null entries in the zone's list
        // get no row.
        ZoneRemovalListener listener = new ZoneRemovalListener(this, frameLayout);
        for (WifiMonitor monitor : zone.getAllWifis()) {
            if (monitor != null) {
                WifiMonitorView view = new WifiMonitorView(this);
                view.setWifiMonitorData(monitor);
                view.setOnWifiMonitorListener(listener);
                frameLayout.addView(view);
            }
        }
        return frameLayout;
    }

    private void initializeAttributes() {
        Log.d("WifiZoneCreationAct", "initializeAttributes()");
        changed = false;
        zoneManager = BraleLioManager.getInstance();
        positiveColorAttr = R.attr.positiveGAP_dark;
        negativeColorAttr = R.attr.negativeGAP_dark;
        String zoneId = getIntent().getStringExtra("WifiZoneId");
        if (zoneId == null) {
            // First free default name of the form "<braleLio>_<n>"
            int index = zoneManager.getZones().size();
            // The search starts at the zone count and walks up until a name is free: with 3 zones
            // and <braleLio>_3 taken, the new zone is named <braleLio>_4.
            while (zoneManager.getZone(getString(R.string.braleLio) + "_" + index) != null) {
                index++;
            }
            zone = new WifiZone(getString(R.string.braleLio) + "_" + index);
            // The new zone is registered in the manager at once, before any network has been
            // detected.
            zoneManager.addZone(zone);
            originalZone = null;
        } else {
            zone = zoneManager.getZone(zoneId);
            try {
                originalZone = (WifiZone) zone.clone();
            } catch (CloneNotSupportedException ex) {
                Log.e("WifiZoneCreationAct", "initializeAttributes() error cloning WifiMonitor entity");
            }
        }
        nameEditText = (EditText) findViewById(R.id.wzc_editTextwWifZoneName);
        fromTimeButton = (Button) findViewById(R.id.wzc_buttonDtFrom);
        untilTimeButton = (Button) findViewById(R.id.wzc_buttonDtUntil);
        timesScannedText = (TextView) findViewById(R.id.wzc_textViewZoneTimesScanned);
        nameErrorText = (TextView) findViewById(R.id.wzc_textViewWifZoneNameError);
        validWifisText = (TextView) findViewById(R.id.wzc_textViewValidWifisFound);
        monitoringProgress = (ProgressBar) findViewById(R.id.progressBarMonitoring);
        validWifisText.setOnClickListener(new ValidWifisClickListener(this));
        nameEditText.addTextChangedListener(new SsidTextWatcher(this));
        LinearLayout layoutDayEventViewerIn = (LinearLayout) findViewById(R.id.wzc_layoutDayEventViewerIn);
        inEventPicker = new jaldanor.timeWorked.view.custom.UserActionView(this);
        inEventPicker.setTitleEventsPicker(getString(R.string.SelectAction));
        inEventPicker.setShowDescription(true);
        inEventPicker.setOnDayEventListener(new ProjectPickerListener(this));
        layoutDayEventViewerIn.addView(inEventPicker);
        LinearLayout layoutDayEventViewerOut = (LinearLayout) findViewById(R.id.wzc_layoutDayEventViewerOut);
        outEventPicker = new jaldanor.timeWorked.view.custom.UserActionView(this);
        outEventPicker.setTitleEventsPicker(getString(R.string.SelectAction));
        outEventPicker.setShowDescription(true);
        outEventPicker.setOnDayEventListener(new SecondaryProjectPickerListener(this));
        layoutDayEventViewerOut.addView(outEventPicker);
    }

    /**
     * runOnUiThread runs the task at once on the UI thread or posts it from any other thread.
     */
    final void showMonitoringBusy() {
        runOnUiThread(new MonitoringStoppedTask(this));
    }

    final void updateValidWifisText() {
        // Only untrusted networks decide visibility; with none the label turns INVISIBLE and keeps
        // its layout space.
        int count = this.zone.countUntrustedWifis();
        if (count > 0) {
            int trustedCount = this.zone.countTrustedWifis();
            validWifisText.setVisibility(View.VISIBLE);
            String label;
            int colorAttr = positiveColorAttr;
            // A big zone shows the untrusted count with (B) and locks the small-zone button; a
            // plain zone shows untrusted plus trusted with (O), locks the big-zone button and
            // turns negative below 4, so 3 and 2 read 3 + 2(O) in the negative colour.
            if (zone instanceof WifiZoneBig) {
                label = getString(R.string.validWifisFound) + count + "(B)";
                Button buttonDetectionSmallZone = (Button) findViewById(R.id.wzc_buttonDetectionSmallZone);
                buttonDetectionSmallZone.setEnabled(false);
            } else {
                label = getString(R.string.validWifisFound) + count + " + " + trustedCount + "(O)";
                Button buttonDetectionBigZone = (Button) findViewById(R.id.wzc_buttonDetectionBigZone);
                buttonDetectionBigZone.setEnabled(false);
                if (count < 4) {
                    colorAttr = negativeColorAttr;
                }
            }
            validWifisText.setText(label);
            validWifisText.setTextColor(ViewUtils.resolveThemeAttribute(this, colorAttr));
        } else {
            validWifisText.setVisibility(View.INVISIBLE);
        }
    }

    final void updateView() {
        Log.d("WifiZoneCreationAct", "updateView()");
        nameEditText.setText(zone.getId());
        nameEditText.setSelected(false);
        // getTimeFormat follows the device's 12- or 24-hour setting.
        DateFormat format = android.text.format.DateFormat.getTimeFormat(this);
        Date fromDate = CalendarHelper.getDateFromMillisOffset(zone.getActivationFrom());
        Date untilDate = CalendarHelper.getDateFromMillisOffset(zone.getActivationUntil());
        fromTimeButton.setText(format.format(fromDate));
        untilTimeButton.setText(format.format(untilDate));
        String projectName = zone.getInAction().getDisplayName(this);
        // A star is added unless the name already starts with one: Work becomes *Work, while *Work
        // is left as it is.
        String projectPrefix = projectName.startsWith("*") ? "" : "*";
        inEventPicker.setEventData(projectPrefix + projectName, zone.getInAction().getDefaultName(this), zone.getInAction().getActionType());
        inEventPicker.setShowDescription(true);
        String secondaryName = zone.getOutAction().getDisplayName(this);
        String secondaryPrefix = secondaryName.startsWith("*") ? "" : "*";
        outEventPicker.setEventData(secondaryPrefix + secondaryName, zone.getOutAction().getDefaultName(this), zone.getOutAction().getActionType());
        outEventPicker.setShowDescription(true);
        // Called last, so the detection buttons' enabled state matches the zone's networks after
        // every refresh.
        updateValidWifisText();
    }

    final void updateViewMonitoring() {
        Log.d("WifiZoneCreationAct", "updateViewMonitoring()");
        // Runs ScanProgressUpdater on the UI thread, so this may be called from a background
        // thread such as a Timer's.
        runOnUiThread(new ScanProgressUpdater(this));
    }

    @Override
    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 with RESULT_OK counts, and only while the waiting action is still
        // reachable.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && pendingProjectRef != null && pendingProjectRef.get() != null) {
            String projectUid = data.getStringExtra("idProject");
            String taskUid = data.getStringExtra("idTask");
            Project project;
            Task selectedTask;
            // A task is found only when both ids are present and the project exists; otherwise
            // nothing changes and the waiting action is kept.
            if (projectUid != null && taskUid != null && (project = ProjectManager.getInstance().getProject(projectUid)) != null) {
                selectedTask = project.getTaskById(taskUid);
            } else {
                selectedTask = null;
            }
            if (selectedTask != null) {
                pendingProjectRef.get().setTask(selectedTask);
                pendingProjectRef = null;
                changed = true;
                updateView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("WifiZoneCreationAct", "onBackPressed()");
        // Leaving goes through the confirmation dialog while detection is active or no untrusted
        // network exists; only an inactive zone with results leaves directly.
        if (zone.isActive() || zone.countUntrustedWifis() == 0) {
            Log.d("WifiZoneCreationAct", "onBackPressed() deleting zone");
            confirmExit();
            return;
        }
        Log.d("WifiZoneCreationAct", "onBackPressed() saving zone to xml");
        // The manager is written only after a change; super.onBackPressed then closes the screen
        // as usual.
        if (changed) {
            BraleLioManager.getInstance().save(getApplicationContext(), false);
            Toast.makeText(this, R.string.changesSaved, Toast.LENGTH_LONG).show();
        }
        super.onBackPressed();
    }

    public void onButtonDectionBigZoneCLick(View view) {
        Log.d("WifiZoneCreationAct", "onButtonDectionCLick()");
        // While active, fewer than 10 scans show the in-progress toast and 10 or more go to
        // showMonitoringBusy; an inactive zone with untrusted networks asks before overwriting,
        // otherwise detection starts at once.
        if (zone.isActive()) {
            if (zone.getActiveScans() < 10) {
                Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
            } else {
                showMonitoringBusy();
            }
        } else if (zone.countUntrustedWifis() > 0) {
            confirmOverwrite(true);
        } else {
            startMonitoring(true);
        }
    }

    public void onButtonDectionSmallZoneCLick(View view) {
        Log.d("WifiZoneCreationAct", "onButtonDectionCLick()");
        // Same choice as the big-zone handler, with the flag false.
        if (zone.isActive()) {
            if (zone.getActiveScans() < 10) {
                Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
            } else {
                showMonitoringBusy();
            }
        } else if (zone.countUntrustedWifis() > 0) {
            confirmOverwrite(false);
        } else {
            startMonitoring(false);
        }
    }

    public void onClickFromTime(View view) {
        // The picker starts at the zone's current from time; the chosen time goes to
        // StartTimePickerListener.
        showTimePicker(CalendarHelper.timeToCalendar(zone.getActivationFrom()), new StartTimePickerListener(this));
    }

    public void onClickUntilTime(View view) {
        showTimePicker(CalendarHelper.timeToCalendar(zone.getActivationUntil()), new EndTimePickerListener(this));
    }

    public void onClickValidWifisFound(View view) {
        Log.d("WifiZoneCreationAct", "onClickValidWifisFound()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog body is rebuilt from the zone's current networks on every tap.
        builder.setTitle(R.string.wifisFounds).setView(createWifisList()).setPositiveButton(R.string.cameBack, new CancelClickListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("WifiZoneCreationAct", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_zone_creation_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.wifiZoneEdition);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // initializeAttributes must run before updateView, since it sets zone and looks up the
        // widgets updateView writes to.
        initializeAttributes();
        updateView();
        // Created here so the cancel in onResume always has a timer; onResume replaces it.
        timer = new Timer();
    }

    @Override
    protected void onPause() {
        timer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.cancel();
        timer = new Timer();
        // First run after 1000 ms, then every 2500 ms until onPause cancels the timer.
        timer.schedule(new ScanProgressTask(this), 1000, 2500);
    }
}
