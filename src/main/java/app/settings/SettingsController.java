/*
 * Keeps one shared controller for the settings screen. Its bind methods copy values from
 * AppSettings and CoinsManager into preference widgets and attach listener classes that receive
 * this controller. Activity results from the account picker (303), the import confirmation (123)
 * and the ringtone picker (301) return through onActivityResult2. That method updates AppSettings
 * and refreshes summaries on preferences stored in fields by the bind methods. Drive connect,
 * upload and download outcomes come back through the handle and on methods, which log, send
 * analytics and show a toast. A summary can only be refreshed after its preference has been bound;
 * preferences that were never bound are skipped.
 */
package app.settings;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;

import app.AnalyticsHelper;
import app.ChangeNotifier;
import app.DriveSync;
import app.report.AdsController;
import app.report.DialogHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.Set;

import jaldanor.studyTime.R;

/**
 * Because the single instance lives in a static field, the stored Preference references and
 * observers persist between screens until they are overwritten or removed.
 */
public class SettingsController {
    /**
     * Exposed to other classes in the package through getTag(), so their log lines share this tag.
     */
    private static final String TAG = "Ia";
    private static SettingsController instance;

    /**
     * onActivityResult2 reads it for requests 123 and 301, and connectDrive passes it to the ads
     * dialog. No method here assigns it; it has package access, so other classes in app.settings
     * can.
     */
    Preference importPreference = null;
    /**
     * Assigned by bindExportPreference and re-summarised by handleUploadSuccess, so the last
     * export date stays current while the screen is open.
     */
    private Preference exportPreference = null;

    /**
     * Observers registered here are notified only after an account is picked.
     */
    private ChangeNotifier observable = new ChangeNotifier();
    /**
     * Stored by bindAccountPreference so a later account-picker result can rewrite its summary.
     */
    private Preference accountPreference;
    private String fileName;
    private int mode;
    private boolean enabled = true;


    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private SettingsController() {

    }

    static String getTag() {
        return TAG;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static SettingsController getInstance() {
        if (instance == null) {
            instance = new SettingsController();
        }
        return instance;
    }

    /**
     * Collects the currency of every available locale into a set. The set drops repeats, so many
     * locales sharing one currency (de_DE, fr_FR → EUR) give a single entry.
     */
    private static List<Currency> getSortedCurrencies() {

        List<Currency> allCurrencies = new ArrayList<>();
        Set<Currency> AvailableCurrencies = new HashSet<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            // Locales without a usable country make Currency.getInstance throw; such locales are
            // skipped rather than stopping the scan.
            try {
                Currency currency = Currency.getInstance(locale);
                AvailableCurrencies.add(currency);
            } catch (Exception ignored) {
            }
        }

        // With no currencies found the method returns the empty list it started with; otherwise it
        // returns a sorted copy of the set.
        if (!AvailableCurrencies.isEmpty()) {
            allCurrencies = new ArrayList<>(AvailableCurrencies);
            Collections.sort(allCurrencies, new CurrencyCodeComparator());
        }


        return allCurrencies;
    }

    /**
     * Only logs and records the event; the connect result itself goes to the DriveSync listener.
     */
    final void onDriveConnected() {
        Log.d(TAG, "onConnectionToGDrive_ok()");

        AnalyticsHelper.logDriveEvent("onConnectionToGDriveOk()", "connecting_ok");
    }

    /**
     * Chooses the toast text: the exception's localized message when there is an exception,
     * otherwise the string resource passed in as res.
     */
    final void handleDownloadError(int res, Exception e, Context context) {
        Log.d(TAG, "onDownloadFileFromGDrive_error() error:" + e);

        String message;
        AnalyticsHelper.logDriveEvent("onDownloadFileFromGDriveError()", "downloading_file_error");
        AnalyticsHelper.logException("onDownloadFileFromGDriveError", e);

        if (e != null) {
            message = e.getLocalizedMessage();
        } else {
            message = context.getString(res);
        }
        showToast(context, message);
    }

    /**
     * Uses the long toast duration, so error messages stay visible longer.
     */
    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }

    final void onDriveSuspended() {
        Log.d(TAG, "onConnectionToGDrive_suspended()");

        AnalyticsHelper.logDriveEvent("onConnectionToGDriveSuspended()", "connecting_suspended");
    }

    final void onReconnecting() {
        Log.d(TAG, "onReconnecting()");

        AnalyticsHelper.logDriveEvent("onReconnecting()", "reconnecting");
    }

    /**
     * Same pattern as handleDownloadError, but it falls back to the fixed genericError text
     * instead of a caller-supplied resource.
     */
    final void handleConnectionError(Exception e, Context context) {
        Log.d(TAG, "onConnectionToGDrive_error() error:" + e);

        String message;
        AnalyticsHelper.logDriveEvent("onConnectionToGDriveError()", "connecting_error");
        AnalyticsHelper.logException("onConnectionToGDriveError", e);

        if (e != null) {
            message = e.getLocalizedMessage();
        } else {
            message = context.getString(R.string.genericError);
        }
        showToast(context, message);

    }

    /**
     * Resolves the weak reference first, so no Drive connection is started for a screen that has
     * gone or is finishing.
     */
    void confirmImportData(WeakReference<Activity> activityRef) {
        Log.d(TAG, "onClickConfirmImportData()");

        Activity activity = activityRef.get();
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        // Each call creates a new DriveSync. The callback also receives that instance so it can
        // work with the same connection after connect succeeds.
        final DriveSync driveSync = new DriveSync(activity);
        driveSync.setListener(new ImportDriveCallback(this, activityRef, driveSync));
        String account = AppSettings.getInstance().getGoogleDriveAccount();
        // Connects with the stored Drive account. The analytics event below is sent as soon as the
        // connection is requested, before the download result is known.
        driveSync.connect(account);

        AnalyticsHelper.logDriveEvent("onClickConfirmImportData", "imported_data");
    }

    /**
     * Shows the success toast, charges one coin, then records the current time as the last export.
     */
    final void handleUploadSuccess(boolean exportData, Context context) {
        Log.d(TAG, "onUploadFileToGDrive_ok()");

        AnalyticsHelper.logDriveEvent("onUploadFileToGDrive()", "upload_file_ok");


        String message = context.getString(R.string.exportSuccessUpdated);
        showToast(context, message);

        CoinsManager.getInstance().spendCoins2(1);
        Calendar calendar = Calendar.getInstance();
        // The date must be saved before getLastExportDateText is read below, or the summary would
        // show the previous export.
        AppSettings.getInstance().setLastExportDate(calendar);

        // The summary is refreshed only if bindExportPreference ran earlier on this controller.
        if (exportPreference != null) {
            String description = context.getString(R.string.exportDataDescription);
            String dateText = AppSettings.getInstance().getLastExportDateText();
            description = String.format(description, dateText);
            exportPreference.setSummary(description);
        }
    }

    /**
     * Like handleDownloadError: it prefers the exception text and otherwise uses the res resource.
     */
    final void handleUploadError(int res, Exception e, Context context) {
        Log.d(TAG, "onUploadFileToGDrive_error() error:" + e);

        String message;
        AnalyticsHelper.logDriveEvent("onUploadFileToGDriveError()", "upload_file_error");
        AnalyticsHelper.logException("onConnectionToGDriveError", e);

        if (e != null) {
            message = e.getLocalizedMessage();
        } else {
            message = context.getString(res);
        }
        showToast(context, message);
    }

    /**
     * Writes the export into the export folder, creating the folder and the file when missing. The
     * open stream goes to WorkedTimeStore and the file to ShareDataCallback; this method never
     * closes the stream.
     */
    final void shareDataFile(Activity activity) {
        try {
            AppSettings settings = AppSettings.getInstance();
            String folder = settings.getSharedFolderPath(activity);
            File file = new File(folder + File.separator + settings.getDataFileName(activity));
            // Creates missing parent folders first, because opening the stream would fail if the
            // folder does not exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the stream truncates an existing file, so a previous export is replaced, not
            // appended to.
            FileOutputStream stream = new FileOutputStream(file);
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            // The write runs asynchronously, so this method returns before the XML is written.
            // Errors raised after this point do not reach the catch below.
            WorkedTimeStore.getInstance().saveXmlAsync(stream, activityRef,
                    new ShareDataCallback(this, activity, file));
        } catch (Exception e) {
            // Only failures while creating the folder or file, or opening the stream, end up here;
            // each one shows the generic error dialog.
            Log.d(TAG, "sendEmailWithData() " + e);
            DialogHelper.showMessageRes(R.string.shareData, R.string.genericError, activity);
        }
    }

    /**
     * During the grace period, disables the preference and shows the days left; otherwise the
     * preference is enabled with the normal description.
     */
    private void updateRemoveAdsPreference2(Preference removeAdsPreference, Activity activity) {
        if (removeAdsPreference == null) {
            return;
        }
        try {
            String summary = activity.getString(R.string.removeAdsDescription);
            boolean enabled = true;
            if (CoinsManager.getInstance().isInGracePeriod()) {
                int daysLeft = CoinsManager.getInstance().getDaysLeft();
                // For example, 3 days left are formatted into adsUnlockedDais through its %d-style
                // placeholder.
                summary = activity.getString(R.string.adsUnlockedDais);
                summary = String.format(summary, daysLeft);
                enabled = false;
            }

            removeAdsPreference.setEnabled(enabled);
            removeAdsPreference.setSummary(summary);
        } catch (Exception e) {
            Log.e(TAG, "updateRemoveAdsPreference() Error: " + e);
            AnalyticsHelper.logException("updateRemoveAdsPreference", e);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Dispatches on request code. Codes other than 303, 123 and 301 do nothing. An exception in
     * any branch becomes a generic error dialog instead of propagating to the activity.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data, Activity activity) {

        try {
            switch (requestCode) {
                // account picker
                case 303: {
                    // A cancelled picker leaves the stored account unchanged and sends no
                    // notification.
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }

                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    AppSettings.getInstance().setGoogleDriveAccount(accountName);
                    if (accountPreference != null) {
                        // The summary reads the account back from AppSettings, so it shows what
                        // was actually stored.
                        String summary = activity.getString(R.string.accountGDriveDescription);
                        summary += " " + AppSettings.getInstance().getGoogleDriveAccount();
                        accountPreference.setSummary(summary);
                    }
                    // This is the only place the controller notifies its observers.
                    observable.setChanged();
                    observable.notifyObservers();
                    break;
                }
                case 123: {
                    if (resultCode == Activity.RESULT_OK) {
                        // Continues only on RESULT_OK and when the held preference has the key
                        // "importData"; then it starts the Drive import through confirmImportData.
                        if ((importPreference != null) && (importPreference.getKey().equals("importData"))) {
                            WeakReference<Activity> activityRef = new WeakReference<>(activity);
                            confirmImportData(activityRef);
                        }
                    }
                    break;
                }
                // ringtone picker
                case 301: {
                    if (resultCode == Activity.RESULT_OK) {
                        // A null URI means no sound was chosen. It is stored as an empty string
                        // and the summary reads selectSound followed by noSound.
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (uri != null) {
                            AppSettings.getInstance().setAlarmsSound(uri.toString());
                        } else {
                            AppSettings.getInstance().setAlarmsSound("");
                        }

                        if (importPreference != null) {
                            String summary;
                            if (uri == null) {
                                summary = activity.getString(R.string.selectSound);
                                summary = summary + " " + activity.getString(R.string.noSound);
                            } else {
                                // For a chosen sound, the summary ends with the ringtone's title.
                                Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
                                summary = activity.getString(R.string.selectSoundDescription);
                                summary += " " + ringtone.getTitle(activity);
                            }

                            importPreference.setSummary(summary);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult() " + e);
            DialogHelper.showMessageRes(R.string.error, R.string.genericError, activity);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press configNow or noThanks.
     */
    public void showSpecificConfigurationDialog(Activity activity) {
        if (activity == null) {
            return;
        }

        String title = activity.getString(R.string.specificConfiguration);
        String message = activity.getString(R.string.askForSpecificConfiguration);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(R.string.configNow, new ReturnToPreferencesListener(this, activity))
                .setNegativeButton(R.string.noThanks, new CancelDialogListener2(this));

        AlertDialog alert = builder.create();
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.show();
        // The first-time flag is cleared as soon as the dialog is shown, before any button is
        // pressed, so the question is not asked again whichever answer is given.
        AppSettings.getInstance().setFirstTime(false);
    }

    /**
     * Offers three ways to apply a change. Positive applies it to all days (SaveClickListener),
     * negative applies it from a chosen date (ReloadClickListener), and neutral limits it to
     * future days (ConfirmDateClickListener).
     */
    public void showApplyChangesDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(R.string.applyAllDays,
                        new SaveClickListener(this, context))
                .setNegativeButton(R.string.applySinceDate,
                        new ReloadClickListener(this, context))
                .setNeutralButton(R.string.futureDays, new ConfirmDateClickListener(this, context));

        AlertDialog alert = builder.create();
        alert.setIcon(R.mipmap.ic_launcher);
        String title = context.getString(R.string.applyChange);
        alert.setTitle(title);
        String message = context.getString(R.string.applyChangesSinceDate);
        alert.setMessage(message);
        alert.show();

        try {
            // Buttons exist only after show(), which is why this runs last. The button bar is
            // switched to vertical so three long labels fit. If its parent is not a LinearLayout,
            // the default layout is kept.
            Button buttonOK = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            LinearLayout linearLayout = (LinearLayout) buttonOK.getParent();
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } catch (Exception ignored) {
        }
    }

    /**
     * Every checkbox binder follows this pattern: ignore a null preference, copy the stored flag
     * into the box, then attach a listener that handles later toggles.
     */
    public void bindBackupAutoCheckBox(CheckBoxPreference checkBlistener, Activity activity) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isBackupAuto());
        checkBlistener.setOnPreferenceChangeListener(new BackupAutoToggleListener(this, activity));
    }

    public void bindCheckAutodetectionCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        // This listener gets a weak reference to the context rather than the context itself.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isCheckAutodetectionState());
        checkBlistener.setOnPreferenceChangeListener(new WifiEnabledChangeListener(this, contextRef));
    }

    /**
     * Unlike the other checkbox binders, the initial state comes from the caller and not from
     * AppSettings.
     */
    public void bindNotificationStateCheckBox(CheckBoxPreference checkBlistener, boolean value) {
        if (checkBlistener == null) {
            return;
        }
        checkBlistener.setChecked(value);
        checkBlistener.setOnPreferenceChangeListener(new NotificationStateListener(this));
    }

    public void bindPriceEditor(EditTextPreference pricePreference, Activity activity) {
        if (pricePreference == null) {
            return;
        }

        // In the summary the price is formatted with the default locale. For example, 12.5 with
        // symbol € becomes "12.50 €/h", or "12,50 €/h" in a German locale.
        Float defaultPriceFloat = AppSettings.getInstance().getDefaultPriceProject();
        String priceFormated = String.format(Locale.getDefault(), "%.2f %s/h", defaultPriceFloat,
                AppSettings.getInstance().getCurrencySymbol());

        String description = String.format(Locale.getDefault(),
                activity.getString(R.string.defaultPriceProjectDescription), priceFormated);
        pricePreference.setSummary(description);

        // The editor text uses Float.toString, such as "12.5", so the edit box shows the
        // unformatted value.
        pricePreference.setText(defaultPriceFloat.toString());
        pricePreference.setOnPreferenceChangeListener(new PriceChangeListener(this, activity));
    }

    public void bindBatteryLimitList(ListPreference batteryListPreference, Activity activity) {
        if (batteryListPreference == null) {
            return;
        }
        // The limit is stored as an integer, and ListPreference values are strings. For example,
        // 30 becomes "30", which must equal an entry value for that entry to be selected.
        Integer batteryTime = AppSettings.getInstance().getBatteryLimitWifiOn();
        String value = Integer.toString(batteryTime);
        batteryListPreference.setValue(value);

        String description = activity.getString(R.string.batteryLimitWifiOnDescription);
        description = String.format(Locale.getDefault(), description, value);
        batteryListPreference.setSummary(description);

        batteryListPreference.setOnPreferenceChangeListener(new BatteryLimitWifiOnListener(this, activity, batteryListPreference));
    }

    public void bindAccountPreference(Preference accountPreference, Activity activity) {
        if (accountPreference == null) {
            return;
        }

        // Kept so that the account-picker result in onActivityResult2 can update this summary.
        this.accountPreference = accountPreference;
        String summary = activity.getString(R.string.accountGDriveDescription);
        summary += " " + AppSettings.getInstance().getGoogleDriveAccount();
        accountPreference.setSummary(summary);
        accountPreference.setOnPreferenceClickListener(new PendingPreferenceClickListener2(this, activity));
    }

    public void bindAboutPreference(Preference aboutPreference, Context context) {
        if (aboutPreference == null) {
            return;
        }

        String description = context.getString(R.string.aboutDescription);
        String version = "4.22";
        int code = 4220;

        // The fixed version string and code fill the two placeholders of aboutDescription.
        description = String.format(Locale.getDefault(), description, version, code);
        aboutPreference.setSummary(description);

        aboutPreference.setOnPreferenceClickListener(new AboutClickListener(this, context));
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void importDownloadedData(String content, Activity activity) {
        Log.d(TAG, "onDownloadFileFromGDrive_ok()");

        AnalyticsHelper.logDriveEvent("onDownloadFileFromGDriveOk()", "downloading_file_ok");

        // The string is converted with the platform default charset before being parsed as XML.
        ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
        int result = WorkedTimeStore.getInstance().loadDataFromXml(stream, false, activity);
        // 1 means the data was loaded successfully
        if (result == 1) {
            // Saves the parsed data to the database; without this step the loaded data is not
            // written to the database.
            WorkedTimeStore.getInstance().saveToDatabase(activity, false);

            String message = activity.getString(R.string.importSuccess);
            showToast(activity, message);

            CoinsManager.getInstance().spendCoins2(1);
        } else {
            String message = activity.getString(R.string.importError);
            showToast(activity, message);
        }

    }

    /**
     * Removing before adding means that registering the same observer twice still leaves a single
     * entry.
     */
    public void registerObserver(Observer observer) {
        observable.deleteObserver(observer);
        observable.addObserver(observer);
    }

    public Preference getExportPreference() {
        return exportPreference;
    }

    @SuppressLint("NewApi")
    public void connectDrive(Activity activity) {
        // The activity must be a support FragmentActivity; any other Activity fails the cast.
        AdsController adsController = new AdsController((android.support.v4.app.FragmentActivity) activity);
        adsController.showRemoveAdsDialog(importPreference);
    }

    /**
     * Opens on today's date, and setMaxDate blocks later days. DateSetListener receives the chosen
     * date.
     */
    void showDatePicker(Context context) {
        DateSetListener listener = new DateSetListener(this, context);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, which matches what DatePickerDialog expects.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.setTitle(R.string.timePickerMain);
        long now = calendar.getTimeInMillis();
        dialog.getDatePicker().setMaxDate(now);
        dialog.show();
    }

    public void bindPickTaskNewActionCheckBox(CheckBoxPreference checkBlistener, Activity activity) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isPickTaskNewAction());
        checkBlistener.setOnPreferenceChangeListener(new PickTaskNewActionListener(this));
    }

    public void bindShowMoneyDataCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isShowMoneyData());
        checkBlistener.setOnPreferenceChangeListener(new ShowMoneyDataListener(this));
    }

    public void bindRestedTimeEditor(EditTextPreference restedPreference, Activity activity) {
        if (restedPreference == null) {
            return;
        }
        // The stored value is in milliseconds and is shown as whole minutes. For example,
        // 5,400,000 ms / 60,000 = 90, and integer division turns 90,500 ms into 1.
        Integer restedTimeMillis = AppSettings.getInstance().getRestedAsWorked();
        Integer restedTimeMinutes = restedTimeMillis / (1000 * 60);

        String description = activity.getString(R.string.restedAllowedDescription);
        description = String.format(Locale.getDefault(), description, restedTimeMinutes);
        restedPreference.setSummary(description);

        restedPreference.setText(restedTimeMinutes.toString());
        restedPreference.setOnPreferenceChangeListener(new RestedTimeChangeListener(this, activity));
    }

    public void bindPriceOvertimeList(ListPreference priceListPreference, Activity activity) {
        if (priceListPreference == null) {
            return;
        }
        Float price = AppSettings.getInstance().getPriceOvertimeMult();
        // Float.toString gives "1.5" for 1.5f and "2.0" for 2f. This text must match an entry
        // value exactly for the list to show a selection.
        String value = Float.toString(price);
        priceListPreference.setValue(value);

        String description = activity.getString(R.string.priceOvertimeDescription);
        description = String.format(Locale.getDefault(), description, value);
        priceListPreference.setSummary(description);

        priceListPreference.setOnPreferenceChangeListener(new OvertimePriceListener(this, activity, priceListPreference));
    }

    public void bindExportPreference(Preference exportPreference, Activity activity) {
        if (exportPreference == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Stored so that handleUploadSuccess can rewrite this summary after an upload.
        this.exportPreference = exportPreference;

        String title = activity.getString(R.string.exportData);
        // Outside the grace period the title gets a " [-1 coin]" suffix to show the cost of an
        // export.
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            String coins = String.format(" [-1 %s]", activity.getString(R.string.coin));
            title = title + coins;
        }
        String summary = activity.getString(R.string.exportDataDescription);
        String dateText = AppSettings.getInstance().getLastExportDateText();
        summary = String.format(summary, dateText);

        exportPreference.setTitle(title);
        exportPreference.setSummary(summary);

        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        exportPreference.setOnPreferenceClickListener(new ExportPreferenceListener(this, activityRef));
    }

    public void unregisterObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public int getMode() {
        return this.mode;
    }

    public void pickAccount(Activity activity) {
        // Limits the picker to Google accounts, and the true argument makes it ask every time. The
        // result returns as request 303.
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"},
                true, null, null, null, null);

        activity.startActivityForResult(googlePicker, 303);
    }

    public void bindAlarmEndDayCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isAlarmEndDay());
        checkBlistener.setOnPreferenceChangeListener(new AlarmEndDayToggleListener(this, context));
    }

    public void bindCurrencyList(ListPreference positionListPreference, Activity activity) {
        if (positionListPreference == null) {
            return;
        }

        List<String> entries = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<Currency> allCurrencies = getSortedCurrencies();

        // Each currency gives an entry such as "EUR - €" and the value "EUR", so the stored
        // setting holds only the code.
        for (Currency currency : allCurrencies) {
            String symbol = currency.getSymbol();
            String code = currency.getCurrencyCode();

            entries.add(code + " - " + symbol);
            values.add(code);
        }

        positionListPreference.setEntries(entries.toArray(new CharSequence[entries.size()]));
        positionListPreference.setEntryValues(values.toArray(new CharSequence[values.size()]));

        String development = AppSettings.getInstance().getCurrencyCode();
        // If the stored code is not among the values, no entry appears selected.
        positionListPreference.setValue(development);
        positionListPreference.setOnPreferenceChangeListener(new SettingChangeListener(this));
    }

    /**
     * Sets the title and click listener like bindExportPreference but does not keep the preference
     * in a field.
     */
    public void bindImportPreference(Preference importPreference, Activity activity) {
        if (importPreference == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        String title = activity.getString(R.string.importData);
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            String coins = String.format(" [-1 %s]", activity.getString(R.string.coin));
            title = title + coins;
        }

        importPreference.setTitle(title);

        importPreference.setOnPreferenceClickListener(new ImportPreferenceListener(this, activityRef));
    }

    public String getFileName() {
        return fileName;
    }

    public void bindAlarmLunchCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isAlarmLunch());
        checkBlistener.setOnPreferenceChangeListener(new AlarmLunchToggleListener(this, context));
    }

    public void bindSyncClickPreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceClickListener(new ExportDataClickListener(this, activity));
    }

    public void bindAlarmRestingCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isAlarmResting());
        checkBlistener.setOnPreferenceChangeListener(new AlarmRestingToggleListener(this, context));
    }

    public void bindWifiZonesPreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceClickListener(new BraleLioClickListener(this, activity));
    }

    public void bindZonesAllDaysCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        checkBlistener.setChecked(AppSettings.getInstance().isAutodetectionZonesAllDays());
        checkBlistener.setOnPreferenceChangeListener(new ZonesAllDaysListener(this));
    }

    public void bindWriteNfcPreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }

        // The preference needs a summary, because getSummary() is converted to a string here. That
        // original text goes to the click listener, and the visible summary is replaced with
        // write_nfc_action.
        String summary = preference.getSummary().toString();
        preference.setSummary(R.string.write_nfc_action);
        preference.setOnPreferenceClickListener(new OpenLinkClickListener2(this, summary, activity));
    }

    public void bindRemindersCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isReminders());
        checkBlistener.setOnPreferenceChangeListener(new RemindersToggleListener(this, context));
    }

    public void bindReadNfcPreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }

        // Same as bindWriteNfcPreference, including the same replacement summary text, but with a
        // different listener class.
        String summary = preference.getSummary().toString();
        preference.setSummary(R.string.write_nfc_action);
        preference.setOnPreferenceClickListener(new OpenLinkClickListener(this, summary, activity));
    }

    public void bindAutodetectionNotificationCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        checkBlistener.setChecked(settings.isShowNotificationAutodetection());
        checkBlistener.setOnPreferenceChangeListener(new AutodetectionNotificationListener(this));
    }

    public void bindRateAppPreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceClickListener(new ActivityClickListener(this, activity));
    }

    /**
     * The box is checked only when a switch-off time is stored. That time is shown as "HH:mm", for
     * example 22:05; with no time the summary ends in "-".
     */
    public void bindWifiOffTimeCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        String description = context.getString(R.string.timeWifiSwithOffAutoDescription) + " ";
        Calendar calendar = Calendar.getInstance();
        Date date = AppSettings.getInstance().getWifiOffAutoDate();
        String summary;
        boolean checked = false;
        if (date != null) {
            checked = true;
            calendar.setTime(date);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            summary = description + format.format(calendar.getTime());
        } else {
            summary = description + "-";
        }

        checkBlistener.setChecked(checked);
        checkBlistener.setSummary(summary);
        // With no stored date, the calendar still holds the current time, so the picker opened by
        // the click listener starts at now.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // A click listener is used here, not a change listener, so the listener decides the
        // checked state after the time is picked.
        checkBlistener.setOnPreferenceClickListener(new AutoSwitchOffClickListener(this, checkBlistener, description, context, hour, minute));
    }

    public void bindRemoveAdsPreference(Preference removeAdsPreference, Activity activity) {
        if (removeAdsPreference == null) {
            return;
        }

        updateRemoveAdsPreference2(removeAdsPreference, activity);

        removeAdsPreference.setOnPreferenceClickListener(new PendingPreferenceClickListener(this, activity));
    }

    /**
     * Mirrors bindWifiOffTimeCheckBox for the switch-on time. The initial hour and minute for the
     * picker come from the stored time or from now.
     */
    public void bindWifiOnTimeCheckBox(CheckBoxPreference checkBlistener, Context context) {
        if (checkBlistener == null) {
            return;
        }

        String description = context.getString(R.string.timeWifiSwithOnAutoDescription) + " ";
        Calendar calendar = Calendar.getInstance();
        Date date = AppSettings.getInstance().getWifiOnAutoDate();
        String summary;
        boolean checked = false;
        if (date != null) {
            checked = true;
            calendar.setTime(date);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            summary = description + format.format(calendar.getTime());
        } else {
            summary = description + "-";
        }

        checkBlistener.setChecked(checked);
        checkBlistener.setSummary(summary);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        checkBlistener.setOnPreferenceClickListener(new AutoSwitchOnClickListener(this, checkBlistener, description, context, hour, minute));
    }

    public void bindTutorialPreference(Preference coinPreference, Activity activity) {
        if (coinPreference == null) {
            return;
        }

        coinPreference.setOnPreferenceClickListener(new TutorialClickListener(this, activity));
    }

    public void bindRingtonePreference(Preference ringtonePreference, Activity activity) {
        if (ringtonePreference == null) {
            return;
        }

        String alarmSound = AppSettings.getInstance().getAlarmsSound();
        // If the stored sound gives no URI, the lookup is retried with an empty name to get a
        // default notification sound.
        Uri ringtoneUri = AlarmsManager.getInstance().getRingtoneUri(alarmSound, RingtoneManager.TYPE_NOTIFICATION, activity);
        if (ringtoneUri == null) {
            ringtoneUri = AlarmsManager.getInstance().getRingtoneUri("", RingtoneManager.TYPE_NOTIFICATION, activity);
        }

        String summary = activity.getString(R.string.selectSoundDescription);
        Ringtone ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);
        // If the ringtone cannot be resolved, the summary ends in "-" instead of a title.
        if (ringtone != null) {
            summary += " " + ringtone.getTitle(activity);
        } else {
            summary += " -";
        }

        ringtonePreference.setSummary(summary);
        ringtonePreference.setOnPreferenceClickListener(new PendingPreferenceClickListener(this, activity));
    }

    public void bindSharePreference(Preference sharePreference, Activity activity) {
        if (sharePreference == null) {
            return;
        }

        String title = activity.getString(R.string.shareData);
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            // Outside the grace period the title and the coin cost are formatted together, such as
            // "Share data [-1 coin]".
            String coins = String.format("%s [-1 %s]", title, activity.getString(R.string.coin));
            title = coins;
        }
        sharePreference.setTitle(title);
        sharePreference.setOnPreferenceClickListener(new CoinsClickListener(this, activity));
    }

    public void bindWebPagePreference(Preference preference, Activity activity) {
        if (preference == null) {
            return;
        }
        // Only attaches the click listener; the title and summary stay as they are.
        preference.setOnPreferenceClickListener(new WebPageClickListener(this, activity));
    }
}
