/*
 * Builds the main settings screen: onCreate inflates the preference XML whose id
 * SettingsController reports, falling back to preference_main on any exception, then runs a fixed
 * sequence of setup methods. Each setup finds a preference by key and either hands it to a
 * SettingsController binder or attaches a click listener. Entries that do not apply are removed:
 * the theme entry before Lollipop, sound selection from Android O on, the ads category in the pro
 * flavor and the money category in the study-time flavor. The host activity must implement
 * OnSettingsActionListener; onAttach casts it into listener and throws otherwise.
 */
package app.reports;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import app.settings.AppSettings;
import app.settings.SettingsController;
import app.theme.ThemeUtil;

import java.util.EventListener;

import jaldanor.studyTime.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainPreferencesFragment extends PreferenceFragment {
	/**
	 * Assigned at the start of onCreate, before any setup method runs; its binders do the
	 * per-preference wiring.
	 */
	private SettingsController settings;
	/**
	 * Host activity seen through the callback interface, set again on every attach.
	 */
	OnSettingsActionListener listener;

	/**
	 * Passes the preference even when findPreference returns null; unlike the listener-based
	 * setups there is no null check, so null handling is left to the binder.
	 */
	private void setupAllowedRested() {
		EditTextPreference allowedRestedPreference = (EditTextPreference) findPreference("allowedRested");
		settings.bindRestedTimeEditor(allowedRestedPreference, getActivity());
	}

	private void setupTutorial() {
		Preference tutorialPreference = findPreference("tutorial");
		settings.bindTutorialPreference(tutorialPreference, getActivity());
	}

	private void setupShareData() {
		Preference sharePreference = findPreference("shareData");
		settings.bindSharePreference(sharePreference, getActivity());

	}

	/**
	 * Removes the support category from the information screen, but only when the inflated XML has
	 * a shareLogs preference; without it the method returns before touching anything.
	 * removePreference acts on direct children, so nothing is removed if the category sits deeper.
	 */
	private void removeSupportCategory() {
		if (findPreference("shareLogs") == null) {
			return;
		}
		PreferenceCategory supportCategoryPreference = (PreferenceCategory) findPreference("supportCategory");
		if (supportCategoryPreference != null) {
			PreferenceScreen informationPreference = (PreferenceScreen) findPreference("preference_info");
			if (informationPreference != null) {
				informationPreference.removePreference(supportCategoryPreference);
			}
		}
	}

	private void setupShowMoneyData() {
		CheckBoxPreference showMoneyDataPreference = (CheckBoxPreference) findPreference("showMoneyData");
		settings.bindShowMoneyDataCheckBox(showMoneyDataPreference, getActivity());

	}

	private void setupAutodetectionNotifications() {
		CheckBoxPreference showNotificationsAppAutodetection = (CheckBoxPreference) findPreference("showAutodetectionNotifications");
		settings.bindAutodetectionNotificationCheckBox(showNotificationsAppAutodetection, getActivity());

	}

	/**
	 * The null check skips wiring when the inflated XML lacks this key; the same pattern guards
	 * every setup that attaches its own click listener.
	 */
	private void setupTargetWorkedTime() {
		Preference targetWorkedTimePreference = findPreference("targetWorkedTime");
		if (targetWorkedTimePreference != null) {
			targetWorkedTimePreference.setOnPreferenceClickListener(new TargetWorkedTimeClickListener(this));
		}
	}

	private void setupWhereMyDataIs() {
		Preference whereMyDataIs = findPreference("whereMyDataIs");
		settings.bindWebPagePreference(whereMyDataIs, getActivity());
	}

	private void setupWifiAutoSwitchOff() {
		CheckBoxPreference wifiAutoSwitchOffCheckBox = (CheckBoxPreference) findPreference("timeWifiSwithOffAuto");
		settings.bindWifiOffTimeCheckBox(wifiAutoSwitchOffCheckBox, getActivity());
	}

	private void setupWifiAutoSwitchOn() {
		CheckBoxPreference wifiAutoSwitchOnCheckBox = (CheckBoxPreference) findPreference("timeWifiSwithOnAuto");
		settings.bindWifiOnTimeCheckBox(wifiAutoSwitchOnCheckBox, getActivity());

	}

	private void setupAbout() {
		Preference aboutPreference = findPreference("about");
		settings.bindAboutPreference(aboutPreference, getActivity());
	}

	/**
	 * The summary is appThemeDescription formatted with the current theme name, so that string
	 * needs exactly one format placeholder for it.
	 */
	private void setupAppTheme(String nameTheme) {
		Preference appThemePreference = findPreference("appTheme");
		if (appThemePreference != null) {
			appThemePreference.setSummary(String.format(getString(R.string.appThemeDescription), nameTheme));
			appThemePreference.setOnPreferenceClickListener(new AppThemeClickListener(this));
		}
	}

	/**
	 * Unlike the other binders, this one receives the current setting value instead of the
	 * activity.
	 */
	private void setupNotificationState(boolean isShowNotificationState) {
		CheckBoxPreference showNotificationState = (CheckBoxPreference) findPreference("showNotificationState");
		settings.bindNotificationStateCheckBox(showNotificationState, isShowNotificationState);

	}

	private void setupGoogleDriveAccount() {
		Preference gDrivePreference = findPreference("accountGDrive");
		settings.bindAccountPreference(gDrivePreference, getActivity());

	}

	private void setupActions() {
		Preference actionsName = findPreference("actions_name");
		if (actionsName != null) {
			actionsName.setOnPreferenceClickListener(new DetailsClickListener(this));
		}
	}

	private void setupAlarmEndDay() {
		final CheckBoxPreference alertCheckBox = (CheckBoxPreference) findPreference("alarmEndDay");
		settings.bindAlarmEndDayCheckBox(alertCheckBox, getActivity());
	}

	private void setupAlarmEndLunch() {
		final CheckBoxPreference alertEndLunchCheckBox = (CheckBoxPreference) findPreference("alarmEndLunch");
		settings.bindAlarmLunchCheckBox(alertEndLunchCheckBox, getActivity());
	}

	private void setupAlarmsEndRest() {
		final CheckBoxPreference alertEndRestCheckBox = (CheckBoxPreference) findPreference("alarmsEndRest");
		settings.bindAlarmRestingCheckBox(alertEndRestCheckBox, getActivity());
	}

	private void setupSelectSound() {
		Preference selectSound = findPreference("selectSound");
		settings.bindRingtonePreference(selectSound, getActivity());
	}

	private void setupAllowAutodetectionAllDays() {
		CheckBoxPreference nfcAllDays = (CheckBoxPreference) findPreference("allowAutodetectionAllDays");
		settings.bindZonesAllDaysCheckBox(nfcAllDays, getActivity());
	}

	private void setupBackupAuto() {
		final CheckBoxPreference backupAutoCheckBox = (CheckBoxPreference) findPreference("backupAuto");
		settings.bindBackupAutoCheckBox(backupAutoCheckBox, getActivity());
	}

	private void setupVersionData() {
		Preference versionData = findPreference("versionData");
		if (versionData != null) {
			versionData.setOnPreferenceClickListener(new VersionDataClickListener(this));
		}
	}

	private void setupBatteryLimitWifiOn() {
		final ListPreference batteryLimitWifiOnList = (ListPreference) findPreference("batteryLimitWifiOn");
		settings.bindBatteryLimitList(batteryLimitWifiOnList, getActivity());
	}

	private void setupRememberCheckGps() {
		final CheckBoxPreference rememberCheckGPS = (CheckBoxPreference) findPreference("rememberCheckGps");
		settings.bindCheckAutodetectionCheckBox(rememberCheckGPS, getActivity());
	}

	private void setupDefaultPriceProject() {
		EditTextPreference defaultPriceProject = (EditTextPreference) findPreference("defaultPriceProject");
		settings.bindPriceEditor(defaultPriceProject, getActivity());
	}

	private void setupDefaultLunchTime() {
		Preference defaultLunchTimePreference = findPreference("defaultLunchTime");
		if (defaultLunchTimePreference != null) {
			defaultLunchTimePreference.setOnPreferenceClickListener(new DefaultLunchTimeClickListener(this));
		}
	}

	private void setupExportData() {
		Preference exportData = findPreference("exportData");
		settings.bindExportPreference(exportData, getActivity());
	}

	private void setupImportData() {
		Preference importData = findPreference("importData");
		settings.bindImportPreference(importData, getActivity());
	}

	private void setupImportLocalXmlFile() {
		Preference importLocalXmlFile = findPreference("importLocalXmlFile");
		settings.bindSyncClickPreference(importLocalXmlFile, getActivity());
	}

	private void setupJiraAccounts() {
		Preference jiraAccountsSetup = findPreference("jiraAccounts");
		if (jiraAccountsSetup != null) {
			jiraAccountsSetup.setOnPreferenceClickListener(new JiraAccountsClickListener(this));
		}
	}

	private void setupBraleLioManager() {
		final Preference braleLioManager = findPreference("braleLioManager");
		settings.bindWifiZonesPreference(braleLioManager, getActivity());
	}

	private void setupMoneyUnits() {
		final ListPreference moneyList = (ListPreference) findPreference("moneyUnits");
		settings.bindCurrencyList(moneyList, getActivity());
	}

	/**
	 * Binds seven NFC entries: nfc_working goes through the read binder, while the six others
	 * (resting, lunch, doctor, traveling, sports and end_day) share the write binder.
	 */
	private void setupNfcTags() {
		final Preference nfcWorking = findPreference("nfc_working");
		settings.bindReadNfcPreference(nfcWorking, getActivity());

		final Preference nfcResting = findPreference("nfc_resting");
		settings.bindWriteNfcPreference(nfcResting, getActivity());

		final Preference nfcLunch = findPreference("nfc_lunch");
		settings.bindWriteNfcPreference(nfcLunch, getActivity());

		final Preference nfcDoctor = findPreference("nfc_doctor");
		settings.bindWriteNfcPreference(nfcDoctor, getActivity());

		final Preference nfcTraveling = findPreference("nfc_traveling");
		settings.bindWriteNfcPreference(nfcTraveling, getActivity());

		final Preference nfcSports = findPreference("nfc_sports");
		settings.bindWriteNfcPreference(nfcSports, getActivity());

		final Preference nfcEndDay = findPreference("nfc_end_day");
		settings.bindWriteNfcPreference(nfcEndDay, getActivity());
	}

	private void setupPickTaskNewAction() {
		final CheckBoxPreference pickTaskNewActionCheckBox = (CheckBoxPreference) findPreference("pickTaskNewAction");
		settings.bindPickTaskNewActionCheckBox(pickTaskNewActionCheckBox, getActivity());
	}

	private void setupPriceOvertime() {
		final ListPreference priceOvertime = (ListPreference) findPreference("priceOvertime");
		settings.bindPriceOvertimeList(priceOvertime, getActivity());
	}

	private void setupRankApp() {
		Preference rankApp = findPreference("rankApp");
		settings.bindRateAppPreference(rankApp, getActivity());
	}

	private void setupReminders() {
		final CheckBoxPreference remindersCheckBox = (CheckBoxPreference) findPreference("reminders");
		settings.bindRemindersCheckBox(remindersCheckBox, getActivity());
	}

	/**
	 * In the pro flavor the whole ads category is dropped from the root screen, so removeAds is
	 * never bound; other flavors bind removeAds and keep the category.
	 */
	private void setupRemoveAds() {
		if (AppSettings.getInstance().isProFlavor()) {
			PreferenceCategory adsCategoryPreference = (PreferenceCategory) findPreference("ads");
			if (adsCategoryPreference != null) {
				getPreferenceScreen().removePreference(adsCategoryPreference);
			}
		} else {

			Preference removeAdsPefrence = findPreference("removeAds");
			settings.bindRemoveAdsPreference(removeAdsPefrence, getActivity());
		}
	}

	/**
	 * The rethrown ClassCastException carries the host's toString in its message; listener keeps
	 * its previous value when the cast fails.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			listener = (OnSettingsActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Platform versions without the Context overload call only this one, so the same check is
	 * repeated here; on newer versions super.onAttach(Context) also reaches this overload, so the
	 * cast runs twice.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			listener = (OnSettingsActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("PreferencesMainFragment", "onCreate()");
		super.onCreate(savedInstanceState);

		// Any exception while getting the controller, reading the mode or inflating that XML falls
		// back to preference_main.
		try {
			this.settings = SettingsController.getInstance();
			addPreferencesFromResource(settings.getMode());
		} catch (Exception e) {
			addPreferencesFromResource(R.xml.preference_main);
		}

		AppSettings appSettings = AppSettings.getInstance();

		// Setups must come after inflation because each finds its preference by key in the
		// inflated hierarchy.
		setupTargetWorkedTime();
		setupDefaultLunchTime();

		setupAllowedRested();
		setupNotificationState(appSettings.isShowNotificationState());

		// Before Lollipop the theme entry is removed from generalConfiguration instead of being
		// wired, and only when both preferences are found.
		if (ThemeUtil.isLollipopOrLater()) {
			setupAppTheme(appSettings.getTheme().toString());
		} else {
			PreferenceCategory personalizationCat = (PreferenceCategory) findPreference("generalConfiguration");
			Preference appThemePreference = findPreference("appTheme");
			if (personalizationCat != null && appThemePreference != null) {
				personalizationCat.removePreference(appThemePreference);
			}
		}

		setupAlarmEndDay();
		setupAlarmEndLunch();
		setupAlarmsEndRest();

		// From Android O (API 26) on, the alarm personalization category is removed from the
		// alarms screen and selectSound is never bound; earlier versions bind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			PreferenceScreen alarmCat = (PreferenceScreen) findPreference("PA_preferenceScreenAlarms");
			PreferenceCategory preferenceCat = (PreferenceCategory) findPreference("preferenceAlarmsPersonalization");

			if (preferenceCat != null && alarmCat != null) {
				alarmCat.removePreference(preferenceCat);
			}
		} else {
			setupSelectSound();
		}

		setupReminders();

		setupExportData();
		setupImportData();

		setupVersionData();

		setupShareData();

		setupImportLocalXmlFile();
		// Runs after the support-related setups, so a removed category's entries have already been
		// passed to their binders.
		removeSupportCategory();

		setupBackupAuto();
		setupGoogleDriveAccount();
		setupTutorial();
		setupRankApp();
		setupWhereMyDataIs();
		setupAbout();
		setupRemoveAds();
		setupPickTaskNewAction();

		// Money settings are bound only outside the study-time flavor; in that flavor their
		// category is removed from the main screen, so the four money setups never run.
		if (!AppSettings.getInstance().isStudyTimeFlavor()) {
			setupShowMoneyData();
			setupDefaultPriceProject();
			setupPriceOvertime();
			setupMoneyUnits();
		} else {
			PreferenceScreen reportsCategoryPreference = (PreferenceScreen) findPreference("PA_preferenceScreenMain");
			PreferenceCategory moneyEarnCategory = (PreferenceCategory) findPreference("moneyEarnedCategory");
			if (moneyEarnCategory != null && reportsCategoryPreference != null) {
				reportsCategoryPreference.removePreference(moneyEarnCategory);
			}
		}

		setupBraleLioManager();
		setupWifiAutoSwitchOn();
		setupWifiAutoSwitchOff();
		setupBatteryLimitWifiOn();
		setupNfcTags();
		setupActions();
		setupAutodetectionNotifications();
		setupRememberCheckGps();
		setupAllowAutodetectionAllDays();
		setupJiraAccounts();
	}

	/**
	 * Callbacks the host activity must provide; onAttach enforces this with a cast and fails at
	 * attach time otherwise.
	 */
	public interface OnSettingsActionListener extends EventListener {

		void onFirstAction();

		void onSecondAction();

		void onDetailsClick();

		void onFourthAction();

		void onFifthAction();

		void onSixthAction();

	}
}
