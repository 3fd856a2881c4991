/*
 * Form for creating or editing a GPS worked zone. onCreate calls initializeAttributes, which loads
 * a clone of the edited zone or a new uniquely named one, binds views and attaches this package's
 * listener classes; updateView then pushes the zone's fields into the widgets. The listeners
 * mutate zone directly, set hasChanges and call updateView, while place picker and project
 * selector results arrive through onActivityResult. Saving passes the zone and its original id to
 * ZoneController; back asks for confirmation while hasChanges is true.
 */
package jaldanor.gpszones.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlacePicker;

import app.CalendarHelper;
import app.ImageLoaderManager;
import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.settings.ProjectManager;
import app.theme.ThemeUtil;
import app.midavo.WorkedZoneGeofence;
import app.belmevio.ZoneController;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;
import jaldanor.timeWorked.view.custom.UserActionView;

/**
 * This activity shows a form to allow the user to create or edit his worked zones. (GPS)
 */
public class GpsZoneCreationActivity extends BaseActivity {
    /**
     * Log tag, also used by ZoneNameWatcher.
     */
    static final String TAG = "GpsZoneCreationActivity";
    /**
     * Request codes that onActivityResult uses to tell the place picker result from the project
     * selector result, so they must differ.
     */
    private static final int PLACE_PICKER_REQUEST = 123;  // My request code
    /**
     * Package-visible so the events listeners can pass it when launching ProjectsSelectorActivity.
     */
    static final int ACTION_REQUEST = 124;

    /**
     * The zone under edit; for an existing zone it is a clone, so edits reach the stored zone only
     * through saveZone. Listeners in this package read and mutate it directly.
     */
    WorkedZoneGeofence zone;
    /**
     * Null marks creation; it selects the toolbar title and is passed unchanged to saveZone.
     */
    private String zoneId; // If there is an edited zone, then it's id
    private EditText zoneNameInput;
    private Button dateFromButton;
    private Button dateUntilButton;
    private UserActionView fromEventsView;
    private UserActionView untilEventsView;
    TextView zoneNameErrorView;
    private TextView locationDescriptionView;
    private ImageView locationMapView;
    private ImageView locationIconView;

    /**
     * Action waiting for a task from the project selector, set by the events listeners before
     * launching it and cleared once the task is applied; if the referent is gone, the result is
     * ignored.
     */
    WeakReference<UserAction> pendingProjectRef;
    /**
     * Set by any edit; while true, back shows the exit dialog, and ExitConfirmListener clears it
     * to leave.
     */
    boolean hasChanges;

    /**
     * Created in initializeAttributes and used for lookups, name uniqueness checks and saving.
     */
    ZoneController zoneStore;

    /**
     * Use this to start the Activity
     *
     * @param from The Activity that starts this activity
     * @param gpsZoneId  If we want to edit an existing zone, this is it's id. Must be null otherwise
     */
    public static void start(Activity from, String gpsZoneId) {
        // The extra key must match the one read in initializeAttributes.
        Intent intent = new Intent(from, GpsZoneCreationActivity.class);
        intent.putExtra("GpsZoneId", gpsZoneId);
        from.startActivity(intent);
    }

    /**
     * Sets the zone radius from a radio button's string tag; a null or empty tag leaves the radius
     * unchanged, and Integer.parseInt throws NumberFormatException for non-numeric text.
     */
    void applyRadius(String radius) {
        if (radius != null && radius.length() > 0){
            zone.setRadius(Integer.parseInt(radius));
        }
    }

    /**
     * Builds the editing state and wires the form. Without a zone id in the intent it probes names
     * made of the zone label, an underscore and a number, starting at the current zone count and
     * counting up until the store has no such zone. With an id it clones the stored zone, or shows
     * an error toast and finishes, leaving zone null so onCreate stops early.
     */
    private void initializeAttributes() {
        Log.d(TAG, "initializeAttributes()");
        //Worked zone instance
        zoneStore = new ZoneController(this);
        hasChanges = false;
        String editedZoneId = getIntent().getStringExtra("GpsZoneId");
        if (editedZoneId == null || editedZoneId.length() <= 0) {
            // We create a new empty zone if we are not editing
            int i = zoneStore.getZoneCount();
            // Example: with 3 stored zones and a label of Zone, it tries Zone_3, then Zone_4 if
            // Zone_3 already exists, and so on.
            while (zoneStore.getZone(getString(R.string.zone) + "_" + i) != null) {
                i++;
            }
            zone = new WorkedZoneGeofence(getString(R.string.zone) + "_" + i);
            this.zoneId = null;
        }
        else {
            this.zone = zoneStore.getZone(editedZoneId);
            if (zone == null) {
                // This should not happen !!
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                // finish does not end this method, so the return keeps the view setup below from
                // running with a null zone.
                finish();
                return;
            } else {
                // Editing a clone means leaving without saving discards every change.
                zone = (WorkedZoneGeofence) zone.clone();
            }
            zoneId = editedZoneId;
        }
        zoneNameInput = (EditText) findViewById(R.id.wzc_editTextwWifZoneName);
        dateFromButton = (Button) findViewById(R.id.wzc_buttonDtFrom);
        dateUntilButton = (Button) findViewById(R.id.wzc_buttonDtUntil);
        zoneNameErrorView = (TextView) findViewById(R.id.wzc_textViewWifZoneNameError);
        locationDescriptionView = (TextView) findViewById(R.id.textView_locationDescription);
        locationMapView = (ImageView) findViewById(R.id.imageView_location);
        locationIconView = (ImageView) findViewById(R.id.imageView_locationIcon);

        View placeView = findViewById(R.id.activity_worked_zone_creation_place);
        placeView.setOnClickListener(new PlacePickerClickListener(this));

        // Text listeners
        ZoneNameWatcher nameTextWatcher = new ZoneNameWatcher(this);
        zoneNameInput.addTextChangedListener(nameTextWatcher);

        // From Action
        LinearLayout linearLayoutDayEventViewerIn = (LinearLayout) findViewById(R.id.wzc_layoutDayEventViewerIn);
        fromEventsView = new UserActionView(this);
        fromEventsView.setTitleEventsPicker(getString(R.string.SelectAction));
        fromEventsView.setShowDescription(true);
        // Events from this view change the in action; the view below uses UntilEventsListener for
        // the out action.
        fromEventsView.setOnDayEventListener(new FromEventsListener(this));
        linearLayoutDayEventViewerIn.addView(fromEventsView);

        // Until Action
        LinearLayout linearLayoutDayEventViewerOut = (LinearLayout) findViewById(R.id.wzc_layoutDayEventViewerOut);
        untilEventsView = new UserActionView(this);
        untilEventsView.setTitleEventsPicker(getString(R.string.SelectAction));
        untilEventsView.setShowDescription(true);
        untilEventsView.setOnDayEventListener(new UntilEventsListener(this));
        linearLayoutDayEventViewerOut.addView(untilEventsView);

        // Action bar
        setPrimaryAction(R.drawable.ic_save_white_24dp, new SaveClickListener(this) );

        RadioGroup radioGroupRadius = (RadioGroup) findViewById(R.id.activity_worked_radius_zone_radio_group);

        // Registered before any button is checked, so the check calls below also reach
        // RadioCheckListener and write the radius.
        radioGroupRadius.setOnCheckedChangeListener(new RadioCheckListener(this));

        // The value from getRadius is matched against the radio buttons' tags, which hold radii
        // as text.
        View radioButtonDefault = radioGroupRadius.findViewWithTag(String.valueOf(zone.getRadius()));

        // When no button's tag equals the zone radius, the button with id
        // activity_worked_radius_zone_radio_btn_2 is checked and its tag becomes the zone radius.
        if (radioButtonDefault == null) {
            radioGroupRadius.check(R.id.activity_worked_radius_zone_radio_btn_2);
            View defaultRadioBtn = radioGroupRadius.findViewById(radioGroupRadius.getCheckedRadioButtonId());
            String radius = (String) defaultRadioBtn.getTag();
            applyRadius(radius);
        } else {
            radioGroupRadius.check(radioButtonDefault.getId());
        }
    }

    /**
     * Closes the form only when the store reports success; on failure the activity stays open with
     * its edits and hasChanges untouched.
     */
    final void saveZone() {
        boolean saved = zoneStore.saveZone(zone, zoneId);
        if (saved) {
            finish();
        }
    }

    /**
     * Launches the place picker for PLACE_PICKER_REQUEST. When the zone has coordinates the picker
     * opens on a square around them: offsetting 500·√2 m (about 707 m) along headings 225° and 45°
     * reaches the south-west and north-east corners of a box reaching 500 m each way from the
     * point. Without coordinates the picker keeps its default view and a loading toast is shown.
     * Play Services failures are logged and shown as a repair dialog or a toast.
     */
    final void openPlacePicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        boolean defaultLocation = true;
        if(zone.getLatitude()!=null && zone.getLongitude()!=null) {
            defaultLocation = false;
            LatLng currentLatLng = new LatLng(zone.getLatitude(),zone.getLongitude());
            LatLng southWesternBound = SphericalUtil.computeOffset(currentLatLng,500*Math.sqrt(2),
                    225);
            LatLng northEasternBound = SphericalUtil.computeOffset(currentLatLng,500*Math.sqrt(2),
                    45);
            LatLngBounds latLngBounds = new LatLngBounds(southWesternBound,northEasternBound);

            builder.setLatLngBounds(latLngBounds);
        }
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
            if(defaultLocation){
                // Let the user know the picker is loading
                Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
            }
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "onClickAddLocation() GooglePlayServicesRepairableException:" + e.getMessage());
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "onClickAddLocation() GooglePlayServicesNotAvailableException:" + e.getMessage());
            Toast.makeText(this, "Google Play Services is not available.",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Writes every zone field into the form: name, activation times in the device's time format,
     * both actions, address and map preview. Setting the name fires ZoneNameWatcher, which sees
     * text equal to the zone id and so leaves hasChanges alone.
     */
    final void updateView() {
        Log.d(TAG, "updateView()");
        //Changed in TextWatcher on zoneNameInput
        zoneNameInput.setText(zone.getId());
        zoneNameInput.setSelected(false);
        DateFormat dtFormat = android.text.format.DateFormat.getTimeFormat(this);
        //from
        Date dt = CalendarHelper.getDateFromMillisOffset(zone.getActivationFrom());
        String dtString = dtFormat.format(dt);
        dateFromButton.setText(dtString);
        //to
        dt = CalendarHelper.getDateFromMillisOffset(zone.getActivationUntil());
        dtString = dtFormat.format(dt);
        dateUntilButton.setText(dtString);
        // In action
        String fromOutDesc = zone.getInAction().getDisplayName(this);
        // The action label always starts with an asterisk: "Work" becomes "*Work", while "*Work"
        // is shown as is.
        String prefix = "";
        if (!fromOutDesc.startsWith("*")) {
            prefix = "*";
        }
        fromEventsView.setEventData(prefix + fromOutDesc,
                zone.getInAction().getDefaultName(this),
                zone.getInAction().getActionType());
        fromEventsView.setShowDescription(true);
        // Out action
        String untilOutDesc = zone.getOutAction().getDisplayName(this);
        prefix = "";
        if (!untilOutDesc.startsWith("*")) {
            prefix = "*";
        }
        untilEventsView.setEventData(prefix + untilOutDesc,
                zone.getOutAction().getDefaultName(this),
                zone.getOutAction().getActionType());
        untilEventsView.setShowDescription(true);

        // Place info
        if( zone.getAddress()!=null && zone.getAddress().length()>0) {
            locationDescriptionView.setText(zone.getAddress());
        }
        else {
            locationDescriptionView.setText(R.string.select_location);
        }
        // With both coordinates a map image for that point is loaded; otherwise the generic map is
        // shown at 0.3 alpha with a help icon.
        if(zone.getLongitude()!=null && zone.getLatitude()!=null) {
            locationIconView.setImageResource(R.drawable.ic_place_black_24dp);
            ImageLoaderManager.getInstance(this).displayImage(zone.getLatitude(),
                    zone.getLongitude(), 15, 270,
                    250, "YOUR_GOOGLE_MAPS_API_KEY",
                    locationMapView, R.drawable.map_generic
            , 0.3f);
        } else {
            locationMapView.setImageResource(R.drawable.map_generic);
            locationMapView.setAlpha(0.3f);
            locationIconView.setImageResource(R.drawable.ic_help_outline_black_24dp);
        }
    }

    @Override
    public android.support.v4.app.Fragment getCurrentFragment() {
        // We do not have fragments on this activity
        return null;
    }

    /**
     * Applies results from the place picker and the project selector. A result other than
     * RESULT_OK, or missing data, returns early; only a branch that reaches break sets hasChanges
     * and refreshes the form. Unknown request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case PLACE_PICKER_REQUEST:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Place place = PlacePicker.getPlace(data, this);
                if(place != null) {
                    // The description joins address and name, e.g. address A and name N give "A;
                    // N"; with only a name it is "; N".
                    String address = "";
                    if (place.getAddress() != null) {
                        address = place.getAddress().toString();
                    }
                    if (place.getName() != null) {
                        address += "; "+place.getName().toString();
                    }
                    LatLng latLng = place.getLatLng();
                    // Coordinates stay null when the place has none, which clears any earlier
                    // location on the zone.
                    Float lng = null;
                    Float lat = null;
                    if (latLng != null) {
                        lng = (float) latLng.longitude;
                        lat = (float) latLng.latitude;
                        if (address.length()==0) {
                            // If no address nor name is available, we just use latitude and longitude
                            address = String.format(getString(R.string.lat_lon_description),
                                    lat, lng);
                        }
                    }
                    zone.setAddress(address);
                    zone.setLatitude(lat);
                    zone.setLongitude(lng);
                    zone.setPlaceId(place.getId());
                }
                break;
            case ACTION_REQUEST:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Without a live pending action there is nothing to attach the task to.
                if (pendingProjectRef == null || pendingProjectRef.get() == null) {
                    return;
                }
                String projectId = data.getStringExtra("idProject");
                String taskId = data.getStringExtra("idTask");
                Task taskSelected = null;
                // Both ids are needed; an unknown project or task leaves taskSelected null and the
                // result is dropped.
                if (projectId != null && taskId != null) {
                    Project p = ProjectManager.getInstance().getProject(projectId);
                    if (p != null) {
                        taskSelected = p.getTaskById(taskId);
                    }
                }
                if (taskSelected == null) {
                    // No select so we don't do anything
                    return;
                }
                UserAction action = pendingProjectRef.get();
                action.setTask(taskSelected);
                // Cleared so a later result cannot be applied to the same action again.
                pendingProjectRef = null;
                break;
            default:
                return;
        }
        hasChanges = true;
        updateView();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        if (hasChanges ) {
            showExitDialog();
        } else {
            // Default behaviour
            super.onBackPressed();
        }
    }

    /**
     * Opens the picker preset to the current start time; FromTimeSetListener checks and applies
     * the choice.
     */
    public void onClickFromTime(View v) {
        showTimePicker(CalendarHelper.timeToCalendar(zone.getActivationFrom()),
                new FromTimeSetListener(this));
    }

    public void onClickUntilTime(View v) {
        showTimePicker(CalendarHelper.timeToCalendar(zone.getActivationUntil()),
                new UntilTimeSetListener(this));
    }


    // <editor-fold desc="Dialogs">
    private void showExitDialog() {
        String msg = getString(R.string.exitWifiZoneCreationNotSaved);
        // create a builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only Exit (ExitConfirmListener) or Cancel (CancelDialogListener,
        // which keeps the form) dismiss it.
        builder.setMessage(msg).setCancelable(false).setPositiveButton(
                R.string.exit, new ExitConfirmListener(this)
        ).setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.leavingConfirmation));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * The dialog theme depends on landscape orientation, and the final true argument makes the
     * picker 24-hour.
     */
    private void showTimePicker(Calendar time, TimePickerDialog.OnTimeSetListener timeListener) {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        TimePickerDialog timePicker = new TimePickerDialog(GpsZoneCreationActivity.this,
                ThemeUtil.getPickerDialogTheme(isLandscape),
                timeListener,
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                true);

        timePicker.show();

    }
    // </editor-fold>

    // <editor-fold desc="Activity life cycle">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worked_zone_creation_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initializeAttributes();
        // zone is null only when initializeAttributes could not find the edited zone and already
        // finished the activity.
        if (zone == null) {
            return;
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            int titleId = R.string.zoneEdition;
            // A null zoneId means creation, so the add title replaces the edit title.
            if (zoneId == null) {
                titleId = R.string.addZone;
            }
            ab.setTitle(titleId);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        // First fill of the form, done once views and listeners exist.
        updateView();
    }
    // </editor-fold>

}
