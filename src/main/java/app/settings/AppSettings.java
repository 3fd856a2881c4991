package app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.IntentHelper;
import app.model.Period;
import app.model.Task;
import app.model.UserAction;
import app.reports.ProjectTaskSelectorFragment;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Application settings.
 */
public class AppSettings {
	private final static String TAG = "c";

	/** image icons resource identifiers */
	public final static int[] ICON_IDS = new int[]{
		jaldanor.studyTime.R.mipmap.ic_working_48dp, 		//  0
		jaldanor.studyTime.R.mipmap.ic_coffee_48dp, 		//  1
		jaldanor.studyTime.R.mipmap.ic_lunch_48dp, 		//  2
		jaldanor.studyTime.R.mipmap.ic_sports_48dp, 		//  3
		jaldanor.studyTime.R.drawable.ic_gamepad_console_48dp, //  4
		jaldanor.studyTime.R.drawable.ic_television_48dp,		//	5
		jaldanor.studyTime.R.drawable.ic_medic_48dp,		//	6
		jaldanor.studyTime.R.mipmap.ic_stop_48dp,	 		//  7
		jaldanor.studyTime.R.mipmap.ic_airplane_flight_48dp,	//  8
		jaldanor.studyTime.R.mipmap.ic_traveling_48dp,		//  9
		jaldanor.studyTime.R.mipmap.ic_coffee_alt_48dp,		// 10
		jaldanor.studyTime.R.mipmap.ic_burger_48dp,		// 11
		jaldanor.studyTime.R.mipmap.ic_lunch_healthy_48dp,	// 12
		jaldanor.studyTime.R.mipmap.ic_bus_48dp,			// 13
	};

	public enum Flavor{
		workedTime,
		workedTimePro,
		studyTime;
	}

	/**
	 * Stored by constant name, so renaming a constant resets saved themes to light.
	 */
	public enum ThemeColor{
		light,	// 0
		blue,	// 1
		green,	// 2
		red,		// 3
		purple,	// 4
		dark	//	5
	}

	/**
	 * Stored by constant name in the "eActionType…" keys. Renaming a constant makes loading keep
	 * the current values for that type and the types after it.
	 */
	public enum ActionType{
		work,
		rest,
		lunch,
		rest_lunch,
		endDay,
		none
	}

	private static AppSettings instance;

	SharedPreferences preferences;

	private Flavor flavor;
	private ThemeColor theme;
	/**
	 * The pending date and listener are held in memory only and are never persisted.
	 */
	private Date		pendingDate;
	private Period	pendingListener;
	/**
	 * Null means the NFC trial has never been started.
	 */
	private Date nfcEnableUntil = null;
	private ProjectTaskSelectorFragment.SortMode sortProjectsMode;

	/** rested as worked value. */
	private int restedAsWorked;
	/**
	 * Renaming this file or any key string leaves the existing stored values unread, and exported
	 * XML files would no longer match.
	 */
	private final String PREFS_NAME= "WorkedTimePreferences";
	/**
	 * Combined with a Calendar day constant, e.g. "targetWorkParam_2" for Monday.
	 */
	private final String TARGET_WORK_PARAM= "targetWorkParam_";
	/** parameter with the identifier of the day, 1 is sunday. */
	private final String TIME_LUNCH_PARAM = "timeLunchParam_";
	private String lastProjectId;
	private String lastTaskId;
	private boolean pickTaskNewAction = true;
	/** user last connect in google drive. */
	private String googleDriveAccount = "-";
	/**	last data export, if no data export is null. */
	private Calendar lastExportDate = null;
	/** number of coins. */
	private int coins = 1;
	/** app already ranked. */
	private boolean appRanked = false;
	/** ask the user to migrate his data? */
	private boolean askForDataMigration = true;
	/** shows the empty slots between two periods, gaps. */
	private boolean showGaps = true;
	/** if true, shows the daily, weekly and monthly balance. */
	private boolean showMoneyData;
	/** number of days recorded as finished. */
	private int daysFinishedCount = 0;
	/**	already imported data to the pro version? */
	private boolean alreadyImportedToPro;
	/** app end of day alarm */
	private boolean alarmEndDay = true;
	/** app lunch alarm */
	private boolean alarmLunch = true;
	/** app resting alarm */
	private boolean alarmResting = false;
	/** reminders before alarms */
	private boolean reminders = true;
	/** is it the first time that starts? */
	private boolean firstTime = true;
	/** the app theme has been asked to change. */
	private boolean appThemeAskedToChange = false;
	/** show tutorial for the first time? */
	private boolean tutorialAlreadyLaunch = false;
	/** number of days that are shown in the history, 3 by default. */
	private int minutesBetweenRepeats;
	/** the name of the alarms sound */
	private String alarmsSound = "Default";
	/** modifies the backups automatically? */
	private boolean backupAuto = false;
	/** time until which no ads are shown. */
	private long noAdsUntil = 0;
	/** the default price of each project. */
	private float defaultPriceProject = 10;
	/** current currency code ISO 4217 */
	private String currencyCode;
	/** show notifications general state. */
	private boolean showNotificationState = true;
	/** after change of state check by automatic actions. */
	private boolean checkAutodetectionState=true;
	/** show automatic detection notifications? */
	private boolean showNotificationAutodetection = true;
	/** Do autodetection zones match all days or just today? */
	private boolean autodetectionZonesAllDays = true;
	/** remind that the wifi is still on and draining the battery? */
	private boolean remindWifiBatteryLeak = true;
	/** auto-configuration rule switch on the wifi date.*/
	private Date wifiOnAutoDate = null;
	/** auto-configuration rule off wifi date.*/
	private Date wifiOffAutoDate = null;
	/** battery level for the low battery alert while the wifi is on, 30 by default. */
	private int batteryLimitWifiOn = 30;
	/** default limit in the number of wifi zones. By default = 2. */
	private int numBraleLioLimit = 2;
	/** default value of time's overtime price in front of normal worked. */
	private float priceOvertimeMult = 1.0F;
	/**last backup, if not date null. */
	private Date backupDate = null;
	/** data file already moved to internal storage? */
	private boolean dataFileMovedToInternal;
	/** location service has been disabled by the user? */
	private boolean locationServiceDisabledByUser;
	/** location service should be restored once enabled? */
	private boolean locationServicePendingToRecover;
	/** date when the application was first launched.*/
	private Calendar firstTimeAppInit;
	/**
	 * Keys are Calendar day constants from SUNDAY (1) to SATURDAY (7). Values are milliseconds.
	 * getTargetWork returns -1 for any other key.
	 */
	private TreeMap<Integer, Long> targetWorkMap;
	/** map with the duration of the lunch by days of the week. */
	private TreeMap<Integer, Long> lunchTimeMap;
	/** actions assigned to the buttons. */
	private UserAction.ActionType stateActionBtn1;
	private UserAction.ActionType stateActionBtn2;
	/**
	 * An empty name means "use the localized default", which getActionName fills in on demand.
	 */
	private String nameCoffee;
	private String nameLunch;
	private String nameDoctor;
	private String nameSports;
	private String nameTravels;
	private int iconCoffee;
	private int iconLunch;
	private int iconDoctor;
	private int iconSports;
	private int iconTravels;
	private ActionType actionCoffee;
	private ActionType actionLunch;
	private ActionType actionDoctor;
	private ActionType actionSports;
	private ActionType actionTravels;

	/**	key of the tours that have already been shown. */
	private Set<String> demoTourKeysShowed;

	/**
	 * Lazy singleton, created under the class lock. Until initPreferences is called, the instance holds
	 * only the constructor defaults.
	 */
	public static AppSettings getInstance(){
		if (instance == null)
			synchronized (AppSettings.class) {
				if (instance == null)
					instance = new AppSettings();
			}
		return instance;
	}

	/**
	 * Private constructor to avoid instantiation.
	 */
	private AppSettings() {
		theme = ThemeColor.light;
		firstTimeAppInit = Calendar.getInstance();
		minutesBetweenRepeats = 3;
		// the default currency according to region and language.
		try {
			// Currency.getInstance(Locale) throws for locales without a country or with no
			// currency. "?" is then kept, and getCurrencySymbol has its own fallback.
			currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		} catch(Exception e)  {
			currencyCode = "?";
		}

		// work timetables in milliseconds.
		targetWorkMap = new TreeMap<Integer, Long>();
		// These are default target times in milliseconds. 8h30 is 8*3,600,000 + 30*60,000 =
		// 30,600,000 ms, Friday's 6h is 21,600,000 ms, and weekends are 0.
		targetWorkMap.put(Calendar.MONDAY,	8 * 60 * 60 * 1000L + 30 * 60 * 1000L);
		targetWorkMap.put(Calendar.TUESDAY,	8 * 60 * 60 * 1000L + 30 * 60 * 1000L);
		targetWorkMap.put(Calendar.WEDNESDAY,8 * 60 * 60 * 1000L+ 30 * 60 * 1000L);
		targetWorkMap.put(Calendar.THURSDAY,8 * 60 * 60 * 1000L	+ 30 * 60 * 1000L);
		targetWorkMap.put(Calendar.FRIDAY,	6 * 60 * 60 * 1000L);
		targetWorkMap.put(Calendar.SATURDAY,0L);
		targetWorkMap.put(Calendar.SUNDAY,	0L);

		// default lunch times
		lunchTimeMap= new TreeMap<Integer, Long>();
		lunchTimeMap.put(Calendar.MONDAY,	0L);
		lunchTimeMap.put(Calendar.TUESDAY,	0L);
		lunchTimeMap.put(Calendar.WEDNESDAY,0L);
		lunchTimeMap.put(Calendar.THURSDAY,	0L);
		lunchTimeMap.put(Calendar.FRIDAY,	0L);
		lunchTimeMap.put(Calendar.SATURDAY,	0L);
		lunchTimeMap.put(Calendar.SUNDAY,	0L);

		// action of the buttons.
		stateActionBtn1 = UserAction.ActionType.coffeTime;
		stateActionBtn2 = UserAction.ActionType.mealTime;

		// names and icon of the actions.
		nameCoffee = "";
		nameLunch = "";
		nameDoctor = "";
		nameSports = "";
		nameTravels = "";
		iconCoffee = jaldanor.studyTime.R.mipmap.ic_coffee_48dp;
		iconLunch = jaldanor.studyTime.R.mipmap.ic_lunch_48dp;
		iconDoctor = jaldanor.studyTime.R.drawable.ic_medic_48dp;
		iconSports = jaldanor.studyTime.R.mipmap.ic_sports_48dp;
		iconTravels = jaldanor.studyTime.R.mipmap.ic_traveling_48dp;

		//action types.
		actionCoffee = ActionType.rest;
		actionLunch = ActionType.lunch;
		actionDoctor = ActionType.none;
		actionSports = ActionType.none;
		actionTravels = ActionType.none;

		demoTourKeysShowed = new HashSet<String>();
		sortProjectsMode = ProjectTaskSelectorFragment.SortMode.by_creation;
		showMoneyData = !isStudyTimeFlavor();
	}

	/**
	 * Load the preferences of the application.
	 * @param preferences preferences of the application.
	 */
	private void loadPreferences(SharedPreferences preferences){
		// theme colors
		try{
			// valueOf throws for an unknown or renamed constant, and the theme then falls back to
			// light.
			theme = Enum.valueOf(ThemeColor.class, preferences.getString("eThemeApp", ThemeColor.light.toString()));
		}catch(Exception e){
			this.theme = ThemeColor.light;
		}

		restedAsWorked = preferences.getInt("iRestedAsWorked", restedAsWorked);

		// the time worked loads for each day of the week
		for (Map.Entry<Integer, Long> entry : targetWorkMap.entrySet()) {
			// Replacing the value of a key that already exists is not a structural change to the
			// TreeMap, so this write during iteration does not throw
			// ConcurrentModificationException. The key is the prefix plus the Calendar day
			// constant, e.g. Friday gives "targetWorkParam_6".
			long time = preferences.getLong(TARGET_WORK_PARAM + entry.getKey(), entry.getValue());
			targetWorkMap.put(entry.getKey(), time);
		}

		// the rest loads for each day of the week
		for (Map.Entry<Integer, Long> entry : lunchTimeMap.entrySet()) {
			long time = preferences.getLong(TIME_LUNCH_PARAM + entry.getKey(), entry.getValue());
			lunchTimeMap.put(entry.getKey(), time);
		}

		googleDriveAccount = preferences.getString("sGoogleDriveAccount", googleDriveAccount);

		// Stored as epoch milliseconds. A missing or non-positive value leaves lastExportDate
		// null, meaning never exported.
		long lLastExportDate =preferences.getLong("lLastExportDate", -1);
		if (lLastExportDate > 0){
			lastExportDate = Calendar.getInstance();
			lastExportDate.setTimeInMillis(lLastExportDate);
		}

		coins = preferences.getInt("iCoins", coins);
		appRanked = preferences.getBoolean("bAppRanked", appRanked);
		askForDataMigration = preferences.getBoolean("bAskForDataMigration", askForDataMigration);
		showGaps = preferences.getBoolean("bShowGAPS", showGaps);
		daysFinishedCount = preferences.getInt("iDaysFinishedCount", daysFinishedCount);
		alreadyImportedToPro = preferences.getBoolean("bAlreadyImportedFromNormalToPro", alreadyImportedToPro);
		alarmEndDay = preferences.getBoolean("bAlarmEndDay", alarmEndDay);
		alarmLunch = preferences.getBoolean("bAlarmLunch", alarmLunch);
		alarmResting = preferences.getBoolean("bAlarmResting", alarmResting);
		firstTime = preferences.getBoolean("bFirstTime", firstTime);
		appThemeAskedToChange = preferences.getBoolean("bAppThemeAskedToChange", appThemeAskedToChange);
		tutorialAlreadyLaunch = preferences.getBoolean("bTutorialAlreadyLaunch", tutorialAlreadyLaunch);
		alarmsSound = preferences.getString("sAlarmsSound", alarmsSound);
		reminders = preferences.getBoolean("bReminders", reminders);
		backupAuto = preferences.getBoolean("bBackupAuto", backupAuto);
		noAdsUntil = preferences.getLong("lTimeNoAdsUntil", noAdsUntil);
		defaultPriceProject = preferences.getFloat("fDefaultPriceProject", defaultPriceProject);
		this.currencyCode = preferences.getString("sCurrencyCode", currencyCode);
		this.showNotificationState = preferences.getBoolean("bShowNotificationState", showNotificationState);
		this.checkAutodetectionState = preferences.getBoolean("bCheckAutodetectionState", checkAutodetectionState);
		this.showNotificationAutodetection = preferences.getBoolean("bShowNotificationAutodetection", showNotificationAutodetection);
		this.autodetectionZonesAllDays = preferences.getBoolean("bAutodetectionZonesAllDays", autodetectionZonesAllDays);
		this.pickTaskNewAction = preferences.getBoolean("bPickTaskNewAction", pickTaskNewAction);
		this.remindWifiBatteryLeak = preferences.getBoolean("bRemindWifiBateryLeek", remindWifiBatteryLeak);
		this.batteryLimitWifiOn = preferences.getInt("iBatteryLimitWifiOn", batteryLimitWifiOn);
		numBraleLioLimit = preferences.getInt("iNumBraleLioLimit", numBraleLioLimit);
		priceOvertimeMult = preferences.getFloat("fPriceOvertimeMult", priceOvertimeMult);
		dataFileMovedToInternal = preferences.getBoolean("_bDataFileMovedToInternalStorage", dataFileMovedToInternal);
		locationServiceDisabledByUser = preferences.getBoolean("_bLocationServiceDisabledByUser", locationServiceDisabledByUser);
		locationServicePendingToRecover = preferences.getBoolean("_bLocationServicePendingToRecover", locationServicePendingToRecover);

		try{
			// If either stored name is not a constant, both buttons go back to their defaults
			// together.
			stateActionBtn1 = Enum.valueOf(UserAction.ActionType.class, preferences.getString("eStateActionBtn1", UserAction.ActionType.coffeTime.toString()));
			stateActionBtn2 = Enum.valueOf(UserAction.ActionType.class, preferences.getString("eStateActionBtn2", UserAction.ActionType.mealTime.toString()));
		}catch(Exception e){
			stateActionBtn1 = UserAction.ActionType.coffeTime;
			stateActionBtn2 = UserAction.ActionType.mealTime;
		}

		// wifi on automatic
  	long ticks = preferences.getLong("dtTimeSwithWifiOnAuto", -1);
		if (ticks > 0) wifiOnAutoDate = new Date(ticks);

		// wifi off automatic
		ticks = preferences.getLong("dtTimeSwithWifiOffAuto", -1);
		if (ticks > 0) wifiOffAutoDate = new Date(ticks);

		// nfc enable until.
		ticks = preferences.getLong("dtNfcEnableUntil", -1);
		if (ticks > 0) nfcEnableUntil = new Date(ticks);

		// list of names of actions.
		nameCoffee = preferences.getString("sNameCoffee", nameCoffee);
		nameLunch = preferences.getString("sNameLunch", nameLunch);
		nameDoctor = preferences.getString("sNameDoctor", nameDoctor);
		nameSports = preferences.getString("sNameSports", nameSports);
		nameTravels = preferences.getString("sNameTravels", nameTravels);

		// actions icons.
		iconCoffee = iconResId(preferences.getInt("_iIconCoffeePos", iconIndex(iconCoffee)));
		iconLunch = iconResId(preferences.getInt("_iIconLunchPos", iconIndex(iconLunch)));
		iconDoctor = iconResId(preferences.getInt("_iIconDoctorPos", iconIndex(iconDoctor)));
		iconSports = iconResId(preferences.getInt("_iIconSportsPos", iconIndex(iconSports)));
		iconTravels = iconResId(preferences.getInt("_iIconTravelsPos", iconIndex(iconTravels)));

		// action types assigned.
		try{
			// These are assigned one at a time. If a stored name is no longer a constant, the
			// types before it take their stored values and the rest keep their current ones.
			actionCoffee = Enum.valueOf(ActionType.class, preferences.getString("eActionTypeCoffee", actionCoffee.toString()));
			actionLunch = Enum.valueOf(ActionType.class, preferences.getString("eActionTypeLunch", actionLunch.toString()));
			actionDoctor = Enum.valueOf(ActionType.class, preferences.getString("eActionTypeDoctor", actionDoctor.toString()));
			actionTravels= Enum.valueOf(ActionType.class, preferences.getString("eActionTypeTravels", actionTravels.toString()));
			actionSports = Enum.valueOf(ActionType.class, preferences.getString("eActionTypeSports", actionSports.toString()));
		}catch(Exception e){
			e.printStackTrace();
		}

		//last project selections criteria.
		sortProjectsMode = Enum.valueOf(ProjectTaskSelectorFragment.SortMode.class, preferences.getString("_lastSortProjectsMode", sortProjectsMode.toString()));

		// key of tours performed.
		String keys = preferences.getString("_demoTourKeyShowed", "");
		// This parses the format written by Set.toString(), e.g. "[tourA, tourB]": it drops the
		// brackets, splits on commas and trims, giving {"tourA", "tourB"}. Tour keys must not
		// contain commas or leading or trailing spaces, or they will not survive the round trip.
		if (keys.length() > 0){
			keys = keys.substring(1, keys.length() - 1);
			demoTourKeysShowed.clear();
			for (String key: keys.split(","))
				demoTourKeysShowed.add(key.trim());
		}

		// Missing ids load as "" rather than null.
		lastProjectId = preferences.getString("_lastProjectId", "");
		lastTaskId = preferences.getString("_lastTaskId", "");

		//date app first run.
		ticks = preferences.getLong("_dtTimeFirstTimeAppInit", -1);
		if (ticks > 0){
			if (firstTimeAppInit == null) firstTimeAppInit = Calendar.getInstance();
			firstTimeAppInit.setTimeInMillis(ticks);
		}

		showMoneyData = preferences.getBoolean("_bShowMoneyData", showMoneyData);
	}

	/**
	 * Puts and overwrites the xml value key in given preferences for the editor object.
	 * Handles all key values in the app and of any type, except for coins.
	 * @param node	key value node to load in given preferences.
	 * @param prefEditor Object editor of preferences.
	 */
	private void putNodeValue(Node node, SharedPreferences.Editor prefEditor){
		// Imports one XML attribute into the editor, choosing the stored type from the key's
		// leading letters, the same naming used in saveToPreferences: b is boolean, l and dt are
		// long, f is float, i is int, and anything else is a string. A value that fails to parse
		// is logged and skipped, and the other attributes still import.
		try{
			String key = node.getNodeName();

			// coins are not loaded from xml.
			if (key.equals("iCoins"))
				return;

			// strip the leading underscore of the key.
			if (key.startsWith("_"))
				key = key.substring(1);

			String value = node.getNodeValue();

			// Order matters: the "by_" and "last" exclusions must run before the single-letter
			// checks, or keys such as "lastSortProjectsMode" would be parsed as numbers and fail.
			// Boolean.parseBoolean never throws, and any text other than "true" (any case) becomes
			// false.
			if (key.startsWith("b") && !key.startsWith("by_"))
				prefEditor.putBoolean(key, Boolean.parseBoolean(value));

			else if ((key.startsWith("l") && !key.startsWith("last")) ||
				key.startsWith("dt") ||
				key.startsWith("timeLunchParam") ||
				key.startsWith("targetWorkParam"))
				prefEditor.putLong(key, Long.parseLong(value));

			else if (key.startsWith("f"))
				prefEditor.putFloat(key, Float.parseFloat(value));

			else if (key.startsWith("i"))
				prefEditor.putInt(key, Integer.parseInt(value));

			else {
				if (!key.startsWith("s") && !key.startsWith("e"))
					Log.w(TAG, "param loaded as string: " + key);
				prefEditor.putString(key, value);
			}
		}catch(Exception e){
			Log.e(TAG, "ERROR: " + e + "\n" + node);
		}
	}

	/**
	 * Detect the flavor current application.
	 * @param packageName package name in which it contains the predominant information to detect the flavor.
	 */
	private void detectFlavor(final String packageName){

		// "studyTime" is checked first, so it wins over "Pro". The checks are case-sensitive.
		if (packageName.contains("studyTime"))
			flavor = Flavor.studyTime;
		else
			flavor = packageName.contains("Pro") ? Flavor.workedTimePro : Flavor.workedTime;
	}

	/**
	 * Gets the icon resource identifier in position.
	 * @param index Position of icon in the list of icons.
	 * @return Id of icon resource. Default is a question mark.
	 */
	private int iconResId(final int index){
		// Any index outside the array, including the ICON_IDS.length returned by iconIndex for
		// unknown ids, maps to the question-mark icon.
		if (index >= 0 && index < ICON_IDS.length)
			return ICON_IDS[index];
		else
			return jaldanor.studyTime.R.drawable.ic_question_mark;
	}

	/**
	 * Gets the icon position from the icon resource.
	 * @param iconResId Id icon resource.
	 * @return position. If not found, the length of the list of icons.
	 */
	private int iconIndex(final int iconResId){
		for (int i = 0; i < ICON_IDS.length; i++)
			if (ICON_IDS[i] == iconResId)
				return i;
		// Returning the length instead of -1 keeps the value out of range, so iconResId turns it
		// into the question-mark icon.
		return ICON_IDS.length;
	}

/** Load names by default of activities. */
private void loadDefaultNames(Context context)
{
	nameCoffee = context.getString(jaldanor.studyTime.R.string.coffee);
	nameLunch = context.getString(jaldanor.studyTime.R.string.lunch);
	nameDoctor = context.getString(jaldanor.studyTime.R.string.doctor);
	nameTravels = context.getString(jaldanor.studyTime.R.string.traveling);
	nameSports = context.getString(jaldanor.studyTime.R.string.sports);
}

public int getMinutesBetweenRepeats() {
		return minutesBetweenRepeats;
	}

	public int getNumBraleLioLimit() {
		return numBraleLioLimit;
	}

	public boolean isPickTaskNewAction() {
		return pickTaskNewAction;
	}

	public float getPriceOvertimeMult() {
		return priceOvertimeMult;
	}

/**
 * Gets the default price of each project.
 * @return default price of each project
 */
public float getDefaultPriceProject() {
	return defaultPriceProject;
}

	public boolean isRemindWifiBatteryLeak() {
		return remindWifiBatteryLeak;
	}

	public boolean isReminders() {
		return reminders;
	}

	public int getRestedAsWorked() {
		return restedAsWorked;
	}

/**
 * Shows the empty slots between two periods, gaps.
 * @return gaps.
 */
public boolean isShowGaps() {
	return showGaps;
}

/**
 * if true, shows the daily, weekly and monthly balance.
 * @return true if the balance is shown.
 */
public boolean isShowMoneyData() {
	return showMoneyData;
}

	public boolean isShowNotificationAutodetection() {
		return showNotificationAutodetection;
	}

	public boolean isShowNotificationState() {
		return showNotificationState;
	}

	/**
	 * Gets the action state for button 1.
	 * @return button action.
	 */
	public UserAction.ActionType getStateActionBtn1() {
		return stateActionBtn1;
	}

	/**
	 * Gets the state 2 action for the button.
	 * @return button action.
	 */
	public UserAction.ActionType getStateActionBtn2() {
		return stateActionBtn2;
	}

	public TreeMap<Integer, Long> getTargetWorkMap() {
		// A shallow copy, so callers can change the returned map without affecting the settings.
		// The Long values are immutable.
		return (TreeMap<Integer, Long>) this.targetWorkMap.clone();
	}

	/**
	 * Gets the current theme colors.
	 * @return theme colors.
	 */
	public ThemeColor getTheme() {
		return this.theme;
	}

	/**
	 * Gets date when the application was first launched.
	 * @return date when the application was first launched.
	 */
	public Calendar getFirstTimeAppInit() {
		return firstTimeAppInit;
	}

	/**
	 * Gets the time until which no ads are shown.
	 * NOTE: for the pro flavor it is Long.MAX_VALUE
	 * @return time until which no ads are shown.
	 */
	public long getNoAdsUntil() {
		// The pro flavor ignores the stored value and is always ad-free.
		if (isProFlavor())
			return Long.MAX_VALUE;
		return noAdsUntil;
	}

	/**
	 * Gets the automatic configuration rule switch off the wifi date.
	 * @return automatic configuration.
	 */
	public Date getWifiOffAutoDate() {
		return wifiOffAutoDate;
	}

	/**
	 * Gets the automatic configuration rule switch on the wifi date.
	 * @return automatic configuration.
	 */
	public Date getWifiOnAutoDate() {
		return wifiOnAutoDate;
	}

	public String getProUrl(){
		if (isProFlavor())
			return "market://details?id=jaldanor.timeWorkedPro";
		else
			return "market://details?id=jaldanor.timeWorked";
	}

	/**
	 * Gets last backup, if not date null.
	 * @return last backup or null.
	 */
	public Date getBackupDate() {
		return backupDate;
	}

	/**
	 * Version user already imports data from the normal version to the Pro?
	 * @return true if data already imported.
	 */
	public boolean isAlreadyImportedToPro() {
		return alreadyImportedToPro;
	}

	/**
	 * The application theme has been asked to change?
	 * @return true if already change asked.
	 */
	public boolean isAppThemeAskedToChange() {
		return this.appThemeAskedToChange;
	}

	/**
	 * Have the preferences been loaded?
	 * @return true of preferences.
	 */
	public boolean hasPreferences() {
		// False until initPreferences runs with a non-null context. Until then, saving, importing and
		// exporting do nothing.
		return this.preferences != null;
	}

	/**
	 * Gets the time to eat on specific day of the week.
	 * @param dayOfWeek Day of the week constant Calendar.WEDNESDAY
	 * @return lunchtime.
	 */
	public long getTimeLunch(final int dayOfWeek) {
		// Returns -1 for any key other than the seven Calendar day constants.
		if (lunchTimeMap.containsKey(dayOfWeek))
			return lunchTimeMap.get(dayOfWeek);
		return -1;
	}

	/**
	 * Gets the default icon according to the action type.
	 * @param actionType Type of action.
	 * @return identifier of the image resource.
	 */
	public int getIconRes(final UserAction.ActionType actionType) {
		// Working, end of day and money income have fixed icons. Only the other five can be
		// changed by the user.
		switch (actionType){
			case working:
				return jaldanor.studyTime.R.mipmap.ic_working_48dp;

			case coffeTime:
				return iconCoffee;

			case mealTime:
				return iconLunch;

			case doctor:
				return iconDoctor;

			case sports:
				return iconSports;

			case traveling:
				return iconTravels;

			case endDay:
				return jaldanor.studyTime.R.mipmap.ic_stop_48dp;

			case money_income:
				return jaldanor.studyTime.R.mipmap.ic_money;

			default:
				return jaldanor.studyTime.R.drawable.ic_question_mark;
		}
	}

	/**
	 * Gets the assigned action type to an activity.
	 * @param type Type of action.
	 */
	public ActionType getActionType(final UserAction.ActionType type) {
		// There is no default branch, so types not listed here, such as money_income, reach the
		// final return and give none.
		switch (type){
			case working:
				return ActionType.work;

			case coffeTime:
				return actionCoffee;

			case mealTime:
				return actionLunch;

			case doctor:
				return actionDoctor;

			case sports:
				return actionSports;

			case traveling:
				return actionTravels;

			case endDay:
				return ActionType.endDay;
		}
		return ActionType.none;
	}

	/**
	 * Gets the name of the backup directory.
	 * @param context Context of the app.
	 * @return Backup directory name.
	 */
	public String getBackupDirectoryName(final Context context) {
		return context.getString(jaldanor.studyTime.R.string.backup_directory_name);
	}

	/**
	 * Load the name of a string resource according to the action type.
	 * @param type 			Type of action.
	 * @param context Context of the app.
	 * @return name of an activity..
	 */
	public String getActionName(final UserAction.ActionType type, final Context context) {
		// If any one of the five names is empty, all five are replaced by the localized defaults.
		// The result is not saved here.
		if ("".equals(nameCoffee) || "".equals(nameLunch) || "".equals(nameDoctor) || "".equals(nameTravels) || "".equals(nameSports))
			loadDefaultNames(context);

		switch (type){
			case working:
				return context.getString(jaldanor.studyTime.R.string.worked);

			case coffeTime:
				return nameCoffee;

			case mealTime:
				return nameLunch;

			case doctor:
				return nameDoctor;

			case sports:
				return nameSports;

			case traveling:
				return nameTravels;

			case money_income:
				return context.getString(jaldanor.studyTime.R.string.money_income);

			case endDay:
				return context.getString(jaldanor.studyTime.R.string.endDay);
		}
		return context.getString(jaldanor.studyTime.R.string.unknow);
	}

	/**
	 * Modify the default price of each project.
	 * @param defaultPriceProject New default price of each project.
	 */
	public void setDefaultPriceProject(final float defaultPriceProject) {
		this.defaultPriceProject = defaultPriceProject;
		saveToPreferences();
	}

	/**
	 * Modifies the duration of the lunch a specific day.
	 * @param dayOfWeek Day of the week constant Calendar.WEDNESDAY
	 * @param milliseconds Duration of lunch in milliseconds
	 */
	public void setTimeLunch(final int dayOfWeek, final long milliseconds){
		lunchTimeMap.put(dayOfWeek, milliseconds);
		saveToPreferences();
	}

	/**
	 * Modifies the time until which no ads are shown to the user.
	 * @param noAdsUntil New date where the user can not see ads.
	 */
	public void setNoAdsUntil(final long noAdsUntil) {
		this.noAdsUntil = noAdsUntil;
		saveToPreferences();
	}

	/**
	 * Modify the project and task was last used.
	 * @param project New project and task used.
	 */
	public void setProject(final Task project) {
		// A null project clears both ids.
		this.lastProjectId = project != null ? project.getProjectId() : null;
		this.lastTaskId = project != null ? project.getTaskId() : null;
		saveToPreferences();
	}

	/**
	 * Modifies the action assigned an activity.
	 * @param actionType Action type.
	 * @param nActionType New action assigned.
	 */
	public void setActionType(UserAction.ActionType actionType, ActionType nActionType) {
		// Only the five configurable activities can be reassigned. Working and end of day keep
		// their fixed types in getActionType.
		switch (actionType){
			case coffeTime:
				this.actionCoffee = nActionType;
				break;
			case mealTime:
				this.actionLunch = nActionType;
				break;
			case doctor:
				this.actionDoctor = nActionType;
				break;
			case sports:
				this.actionSports = nActionType;
				break;
			case traveling:
				this.actionTravels = nActionType;
				break;
		}
		saveToPreferences();
	}

	/**
	 * Modifies the name and the icon of an activity.
	 * @param actionType Action type of the activity.
	 * @param newName new name of the activity.
	 * @param newIconRes New icon resource.
	 */
	public void setActionNameAndIcon(final UserAction.ActionType actionType, final String newName, final int newIconRes) {
		// A resource id that is not in ICON_IDS is shown until the next load, but it is saved as
		// an out-of-range position and reloads as the question-mark icon. Types other than these
		// five change nothing, but the settings are still saved.
		switch (actionType){
			case coffeTime:
				nameCoffee = newName;
				iconCoffee = newIconRes;
				break;
			case mealTime:
				nameLunch = newName;
				iconLunch = newIconRes;
				break;
			case doctor:
				nameDoctor = newName;
				iconDoctor = newIconRes;
				break;
			case sports:
				nameSports = newName;
				iconSports = newIconRes;
				break;
			case traveling:
				nameTravels = newName;
				iconTravels = newIconRes;
				break;
		}
		saveToPreferences();
	}

	/**
	 * Modifies the theme colors.
	 * @param theme Theme colors of the app.
	 */
	public void setTheme(final ThemeColor theme) {
		this.theme = theme;
		saveToPreferences();
	}

	/**
	 * Modify the criteria for previous projects selections.
	 * @param lastSortProjectsMode New criterion selection projects preferred.
	 */
	public void setSortProjectsMode(final ProjectTaskSelectorFragment.SortMode lastSortProjectsMode) {
		this.sortProjectsMode = lastSortProjectsMode;
		saveToPreferences();
	}

	/**
	 * Modifies date of the last time that data is exported.
	 * @param lastExportDate Date of the last export.
	 */
	public void setLastExportDate(final Calendar lastExportDate) {
		this.lastExportDate = lastExportDate;
		saveToPreferences();
	}

	/**
	 * Modifies the autodetect disconnecting rule Wifi settings date.
	 * @param wifiOffAutoDate The new disconnection date.
	 */
	public void setWifiOffAutoDate(Date wifiOffAutoDate) {
		this.wifiOffAutoDate = wifiOffAutoDate;
		saveToPreferences();
	}

	/**
	 * Modifies the pending date to be processed and its corresponding listener.
	 * @param date New pending date.
	 * @param listener listener that processes the date.
	 */
	public void setPendingDate(Date date, Period listener){
		this.pendingDate = date;
		this.pendingListener = listener;
	}

	/**
   * Imports preferences.<br>
	 * All keys are saved and overwritten according to their type except for 'Coins'.
	 * @param xmlDoc DOM document XML containing preferences to import.
	 */
	@SuppressLint("ApplySharedPref")
	public void importFromXml(Document xmlDoc){
		// Only the attributes of the first AppPreferences element are read. Stored keys that are
		// missing from the document keep their current values.
		if (this.preferences == null) return;
		final SharedPreferences.Editor prefEditor = preferences.edit();

		NodeList list = xmlDoc.getElementsByTagName("AppPreferences");
		if (list != null && list.getLength() > 0){
			NamedNodeMap attr = list.item(0).getAttributes();
			for (int i = 0; i < attr.getLength(); i++)
				putNodeValue(attr.item(i), prefEditor);
		}

		// written synchronously before reloading.
		prefEditor.commit();

		// Reloading afterwards makes the in-memory fields match what was just imported.
		loadPreferences(preferences);
	}

	public void exportToXml(XmlSerializer xmlSerializer)
		throws IOException {

		if (this.preferences == null) return;
		// getAll() contains every stored key, coins included, and each one is written as an
		// attribute with its String.valueOf text. Key names keep their type prefixes so that
		// putNodeValue can restore their types.
		Map<String, ?> preferences = this.preferences.getAll();

		xmlSerializer.text("\n\n\n");
		xmlSerializer.startTag("", "AppPreferences");

		// Note: Exclude the No Ads key.
		for (String key : preferences.keySet())
			if (!key.equals("lTimeNoAdsUntil"))
				xmlSerializer.attribute("",  key, String.valueOf(preferences.get(key)));

		xmlSerializer.endTag("", "AppPreferences");
	}

	/**
	 * Modifies the end of day alarm value.
	 * @param alarmEndDay The new value for the alarm end of day.
	 */
	public void setAlarmEndDay(boolean alarmEndDay) {
		this.alarmEndDay = alarmEndDay;
		saveToPreferences();
	}

	public boolean isAlarmEndDay() {
		return alarmEndDay;
	}

	/** The user has installed the Pro version? */
	public boolean isProInstalled(Activity activity){
		return IntentHelper.launchApp(activity, "jaldanor.timeWorkedPro");
	}

	/**
	 * The key of the tour has been shown?
	 * @param key Key of the tutorial.
	 * @return true if the tutorial has already been shown.
	 */
	public boolean isDemoTourShowed(final String key){
		return demoTourKeysShowed.contains(key);
	}

	/**
	 * Has the free trial of NFC tags not been used yet?
	 * @return true if you have not activated the trial yet.
	 */
	public boolean isNfcTrialUnused(){
		// The pro flavor never offers the trial. Otherwise the trial counts as used once any end
		// date is set, even after it has expired.
		if (isProFlavor()) return false;
		return nfcEnableUntil == null;
	}

	/**
	 * Gets the name of the alarms sound.
	 * @return name of the sound.
	 */
	public String getAlarmsSound() {
		return alarmsSound;
	}

	public boolean isAutodetectionZonesAllDays() {
		return autodetectionZonesAllDays;
	}

	/**
	 * Gets the location service has been disabled by the user?
	 * @return location service has been disabled by the user.
	 */
	public boolean isLocationServiceDisabledByUser() {
		return locationServiceDisabledByUser;
	}

	/**
	 * Gets the location service should be restored once enabled?
	 * @return service recover pending location.
	 */
	public boolean isLocationServicePendingToRecover() {
		return locationServicePendingToRecover;
	}

	/**
	 * Gets the default work hours for each day of the week.
	 * @param dayOfWeek Day of the week constant Calendar.WEDNESDAY
	 * @return the default hours worked in milliseconds.
	 */
	public long getTargetWork(int dayOfWeek) {
		// Returns -1 for any key other than the seven Calendar day constants.
		if (targetWorkMap.containsKey(dayOfWeek))
			return targetWorkMap.get(dayOfWeek);
		return -1;
	}

	/**
	 * Modifies the default work time of a day of the week.
	 * @param dayWeek Day of the week constant Calendar.WEDNESDAY
	 * @param targetWork New work time in milliseconds.
	 */
	public void setTargetWork(int dayWeek, long targetWork) {
		targetWorkMap.put(dayWeek, targetWork);
		saveToPreferences();
	}

	/**
	 * Gets the XML backup filename of settings and log.
	 * @param context Context of the app.
	 * @return Backup Filename.
	 */
	public String getBackupFileName(final Context context) {
		return context.getString(jaldanor.studyTime.R.string.xml_backup_file_name);
	}

	/**
	 * Modifies the default value of time's overtime or extra price with front to normal hour.
	 * @param priceOvertimeMult New default value overtime price.
	 */
	public void setPriceOvertimeMult(final float priceOvertimeMult) {
		this.priceOvertimeMult = priceOvertimeMult;
		saveToPreferences();
	}

	/**
	 * Modifies the default currency.
	 * @param currency New currency ISO 4217.
	 */
	public void setCurrencyCode(String currency) {
		// Accepts display strings of the form "CODE - Name" and keeps the part before the first "
		// - ". For example, "USD - US Dollar" becomes "USD". Other input is stored unchanged.
		this.currencyCode = currency.contains(" - ") ? currency.split(" - ")[0] : currency;
		saveToPreferences();
	}

	/**
	 * Modifies the automatic configuration rule switch on the wifi date.
	 * @param wifiOnAutoDate The new date to switch automatically on the wifi.
	 */
	public void setWifiOnAutoDate(Date wifiOnAutoDate) {
		this.wifiOnAutoDate = wifiOnAutoDate;
		saveToPreferences();
	}

	/**
	 * Modifies the value of the lunch alarm.
	 * @param alarmLunch New value of the lunch alarm.
	 */
	public void setAlarmLunch(boolean alarmLunch) {
		this.alarmLunch = alarmLunch;
		saveToPreferences();
	}

	public boolean isAlarmLunch() {
		return alarmLunch;
	}

	/**
	 * The application has already been rated?
	 *
	 * @return true if it has already been rated.
	 */
	public boolean isAppRanked(){
		return this.appRanked;
	}

	/**
	 * Gets the full path of the xml backup file.
	 * @param context Context of the app.
	 * @return Full backup file path.
	 */
	public String getBackupPath(Context context){
		// The backup file lives directly in the root of external storage.
		return getExternalStorageDir() + File.separator + getBackupFileName(context);
	}

	/**
	 * Modifies the battery level for the alert that the wifi remains ON with a low battery.
	 * @param batteryLimitWifiOn New battery level of the alert.
	 */
	public void setBatteryLimitWifiOn(int batteryLimitWifiOn) {
		this.batteryLimitWifiOn = batteryLimitWifiOn;
		saveToPreferences();
	}

	/**
	 * Modifies the action assigned the first button.
	 * @param btn1State New action.
	 */
	public void setStateActionBtn1(UserAction.ActionType btn1State) {
		this.stateActionBtn1 = btn1State;
		saveToPreferences();
	}

	/**
	 * Records the key of the show tour.
	 * @param key demoTour key finished.
	 */
	public void addDemoTourKey(final String key) {
		// Adding a key already in the set leaves it unchanged, but the settings are still saved.
		this.demoTourKeysShowed.add(key);
		saveToPreferences();
	}

	/**
	 * Sets date of last backup.
	 * @param backupDate The new date of backup.
	 */
	public void setBackupDate(Date backupDate) {
		this.backupDate = backupDate;
		saveToPreferences();
	}

	/**
	 * Modifies the value of the resting alarms.
	 * @param alarmResting New value of alarms resting.
	 */
	public void setAlarmResting(boolean alarmResting) {
		this.alarmResting = alarmResting;
		saveToPreferences();
	}

	public boolean isAlarmResting() {
		return alarmResting;
	}

	/**
	 * Gets work file name that contains the data timetables and settings.
	 * @param context Context of the app.
	 * @return nombre del archivo.
	 */
	public String getDataFileName(final Context context) {
		return context.getString(jaldanor.studyTime.R.string.xml_data_file_name);
	}

	/** Modifies the number of coins, never below zero. */
	protected void setCoins(final int coins){
		// Negative values are stored as 0.
		this.coins = coins <= 0 ? 0 : coins;
		saveToPreferences();
	}

	/**
	 * Modifies the action assigned the second button.
	 * @param btn2State New action.
	 */
	public void setStateActionBtn2(UserAction.ActionType btn2State) {
		this.stateActionBtn2 = btn2State;
		saveToPreferences();
	}

	/**
	 * Modifies the google drive account.
	 * @param googleDriveAccount Informacion email de la cuenta de google drive para la exportacion.
	 */
	public void setGoogleDriveAccount(String googleDriveAccount) {
		this.googleDriveAccount = googleDriveAccount;
		saveToPreferences();
	}

	/**
	 * Modifies if already import data from regular version to the pro version.
	 * @param alreadyImportedToPro The new value.
	 */
	public void setAlreadyImportedToPro(boolean alreadyImportedToPro) {
		this.alreadyImportedToPro = alreadyImportedToPro;
		saveToPreferences();
	}

	public boolean isNfcEnabled() {
		Date now = new Date();
		if (isProFlavor()) return true;
		// The pro flavor is always enabled. Otherwise NFC is enabled only while now is strictly
		// before nfcEnableUntil, and a null date counts as disabled.
		return (nfcEnableUntil != null && nfcEnableUntil.getTime() > now.getTime());
	}

	/**
	 * Gets the full path of work file.
	 *
	 * @param context Context of the app.
	 * @return path of work file.
	 */
	public String getDataFilePath(Context context) {
		return getExternalStorageDir() + File.separator + getDataFileName(context);
	}

	/**
	 * Modifies the value of days completed by automatic backup.
	 * @param daysFinishedCount The updated number of days.
	 */
	public void setDaysFinishedCount(int daysFinishedCount) {
		this.daysFinishedCount = daysFinishedCount;
		saveToPreferences();
	}

	/**
	 * Modifies the name of the sound.
	 * @param sound New name of the sound.
	 */
	public void setAlarmsSound(String sound) {
		this.alarmsSound = sound;
		saveToPreferences();
	}

	/**
	 * Modifies the rated.
	 * @param appRanked The app has already been rates.
	 */
	public void setAppRanked(boolean appRanked) {
		this.appRanked = appRanked;
		saveToPreferences();
	}

	/**
	 * Gets the current app is flavor worked time?
	 * @return current app is flavor worked time.
	 */
	public boolean isWorkedTimeFlavor(){
		return Flavor.workedTime == flavor;
	}

	/**
	 * Gets the shared folder full path.
	 * @param context Context of the app.
	 * @return shared folder path.
	 */
	public String getSharedFolderPath(Context context) {
		// Unlike the backup and data files, the shared folder is inside the app's internal files
		// directory.
		return context.getFilesDir() + File.separator + "shared";
	}

	/**
	 * Modifies the default limit in the number of wifi zones.
	 * @param numBraleLioLimit New limit, by default, is 2.
	 */
	public void setNumBraleLioLimit(int numBraleLioLimit) {
		this.numBraleLioLimit = numBraleLioLimit;
		saveToPreferences();
	}

	/**
	 * Modifies the state of color change of the app's theme.
	 * @param appThemeAskedToChange true to not ask for the color theme again.
	 */
	public void setAppThemeAskedToChange(boolean appThemeAskedToChange) {
		// Saves only when the value actually changes.
		if (appThemeAskedToChange != this.appThemeAskedToChange){
			this.appThemeAskedToChange = appThemeAskedToChange;
			saveToPreferences();
		}
	}

	/**
	 * Should users be asked to migrate their data?
	 *
	 * @return true if you should ask to migrate data.
	 */
	public boolean isAskForDataMigration(){
		return this.askForDataMigration;
	}

	/**
	 * Is this the pro app version?
	 *
	 * @return true if this is the pro version.
	 */
	public boolean isProFlavor() {
		return Flavor.workedTimePro == flavor;
	}

	/**
	 * Modifies the rested as worked value.
	 * @param restedAsWorked New rested as worked value.
	 */
	public void setRestedAsWorked(int restedAsWorked) {
		this.restedAsWorked = restedAsWorked;
		saveToPreferences();
	}

	/**
	 * Initializes the settings once: detects the app flavor and loads the stored preferences.<br>
	 * Does nothing if the context is null or the preferences are already loaded.
	 * @param context Context of the app.
	 */
	public void initPreferences(Context context) {
		// Only the first call with a non-null context takes effect, and later calls are ignored
		// even with a different context. The flavor is detected before loading because
		// getNoAdsUntil and the NFC checks depend on it.
		if (context == null || preferences != null) return;

		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences(PREFS_NAME, 0);
		detectFlavor(context.getPackageName());
		showMoneyData = !isStudyTimeFlavor();
		loadPreferences(preferences);
	}

	/**
	 * Modifies to ask for migration of data.
	 * @param askForDataMigration true to continue asking to import data.
	 */
	public void setAskForDataMigration(boolean askForDataMigration) {
		if (askForDataMigration != this.askForDataMigration){
			this.askForDataMigration = askForDataMigration;
			saveToPreferences();
		}
	}

	/**
	 * Is this the study time app version?
	 *
	 * @return true if this is the study time version.
	 */
	public boolean isStudyTimeFlavor() {
		return Flavor.studyTime == flavor;
	}

	/**
	 * Enables NFC tags for a certain number of days from now.
	 *
	 * @param numDays Number of days the tags are enabled.
	 */
	public void setNfcEnableDays(int numDays){
		Calendar now = Calendar.getInstance();
		// Calendar.add carries across month and year ends. For example, 7 days from the 28th of
		// December lands on the 4th of January at the same time of day. A negative numDays gives a
		// date already in the past.
		now.add(Calendar.DAY_OF_YEAR, numDays);

		nfcEnableUntil = now.getTime();
	    saveToPreferences();
	}

	/**
	 * Modifies the state of the check for zones matching all days or just today.
	 * @param autodetectionZonesAllDays The new value of the list of zones or just today.
	 */
	public void setAutodetectionZonesAllDays(boolean autodetectionZonesAllDays) {
		this.autodetectionZonesAllDays = autodetectionZonesAllDays;
		saveToPreferences();
	}

	/**
	 * Are the backups generated automatically?
	 * @return true if the backup is automatic.
	 */
	public boolean isBackupAuto() {
		return backupAuto;
	}

	/** Has the user installed the normal version? */
	public boolean isWorkedTimeInstalled(Context context){
		return IntentHelper.isAppInstalled(context, "jaldanor.timeWorked");
	}

	/**
	 * The tutorial has been showed?
	 * @return true if the tutorial has already been shown.
	 */
	public boolean isTutorialAlreadyLaunch(){
		return this.tutorialAlreadyLaunch;
	}

	/**
	 * Gets the battery level for the alert that the wifi remains ON with a low battery.
	 * @return battery level of the alert.
	 */
	public int getBatteryLimitWifiOn() {
		return batteryLimitWifiOn;
	}

	/**
	 * Modifies if the backups are generated automatically.
	 * @param backupAuto true for automatic backups.
	 */
	public void setBackupAuto(boolean backupAuto) {
		this.backupAuto = backupAuto;
		saveToPreferences();
	}

	/** Is the pro version installed on this device? */
	public boolean isProInstalledOnDevice(Context context){
			return IntentHelper.isAppInstalled(context, "jaldanor.timeWorkedPro");
	}

	/**
	 * Saves on user settings all changes to memory.
	 */
	@SuppressLint("NewApi")
	public void saveToPreferences(){
		// Does nothing until initPreferences has set the preferences. Every field is rewritten on each
		// call, and apply() writes asynchronously. A null date is stored as -1, which the "> 0"
		// checks in loadPreferences read back as unset.
		if (this.preferences == null) return;
		SharedPreferences.Editor prefEditor = this.preferences.edit();

		prefEditor.putInt("iRestedAsWorked", restedAsWorked);
		for (Map.Entry<Integer, Long> entry : targetWorkMap.entrySet())
			prefEditor.putLong(TARGET_WORK_PARAM + entry.getKey(), entry.getValue());

		for (Map.Entry<Integer, Long> entry : lunchTimeMap.entrySet())
			prefEditor.putLong(TIME_LUNCH_PARAM + entry.getKey(), entry.getValue());

		prefEditor.putString("sGoogleDriveAccount", googleDriveAccount);

		// When lastExportDate is null the key is not written, so any previously stored export date
		// stays in storage.
		if (this.lastExportDate != null)
			prefEditor.putLong("lLastExportDate", lastExportDate.getTimeInMillis());

		prefEditor.putInt("iCoins", this.coins);
		prefEditor.putBoolean("bAlreadyImportedFromNormalToPro", alreadyImportedToPro);
		prefEditor.putBoolean("bAskForDataMigration", askForDataMigration);
		prefEditor.putBoolean("bAppRanked", appRanked);
		prefEditor.putBoolean("bShowGAPS", showGaps);
		prefEditor.putInt("iDaysFinishedCount", daysFinishedCount);
		prefEditor.putBoolean("bAlarmEndDay", this.alarmEndDay);
		prefEditor.putBoolean("bAlarmLunch", this.alarmLunch);
		prefEditor.putBoolean("bAlarmResting", this.alarmResting);
		prefEditor.putBoolean("bFirstTime", this.firstTime);
		prefEditor.putBoolean("bAppThemeAskedToChange", this.appThemeAskedToChange);
		prefEditor.putBoolean("bTutorialAlreadyLaunch", this.tutorialAlreadyLaunch);
		prefEditor.putString("sAlarmsSound", this.alarmsSound);
		prefEditor.putBoolean("bReminders", this.reminders);
		prefEditor.putBoolean("bBackupAuto", this.backupAuto);
		prefEditor.putLong("lTimeNoAdsUntil", this.noAdsUntil);
		prefEditor.putFloat("fDefaultPriceProject", this.defaultPriceProject);
		prefEditor.putString("sCurrencyCode", this.currencyCode);
		prefEditor.putBoolean("bShowNotificationState", showNotificationState);
		prefEditor.putBoolean("bCheckAutodetectionState", checkAutodetectionState);
		prefEditor.putBoolean("bShowNotificationAutodetection", showNotificationAutodetection);
		prefEditor.putBoolean("bAutodetectionZonesAllDays", autodetectionZonesAllDays);
		prefEditor.putBoolean("bPickTaskNewAction", pickTaskNewAction);
		prefEditor.putBoolean("bRemindWifiBateryLeek", remindWifiBatteryLeak);
		prefEditor.putLong("dtTimeSwithWifiOffAuto", this.wifiOffAutoDate != null ? this.wifiOffAutoDate.getTime() : -1);
		prefEditor.putLong("dtTimeSwithWifiOnAuto", this.wifiOnAutoDate != null ? this.wifiOnAutoDate.getTime() : -1);
		prefEditor.putInt("iBatteryLimitWifiOn", batteryLimitWifiOn);
		prefEditor.putInt("iNumBraleLioLimit", numBraleLioLimit);
		prefEditor.putFloat("fPriceOvertimeMult", priceOvertimeMult);
		// Enum fields are stored by name through toString(). A null theme, button action or action
		// type would throw here, so the setters must not be given null.
		prefEditor.putString("eStateActionBtn1", stateActionBtn1.toString());
		prefEditor.putString("eStateActionBtn2", stateActionBtn2.toString());
		prefEditor.putString("eThemeApp", theme.toString());
		prefEditor.putLong("dtNfcEnableUntil", nfcEnableUntil != null ? nfcEnableUntil.getTime() : -1);
		prefEditor.putString("sNameCoffee", nameCoffee);
		prefEditor.putString("sNameLunch", nameLunch);
		prefEditor.putString("sNameDoctor", nameDoctor);
		prefEditor.putString("sNameSports", nameSports);
		prefEditor.putString("sNameTravels", nameTravels);
		prefEditor.putInt("_iIconCoffeePos", iconIndex(iconCoffee));
		prefEditor.putInt("_iIconLunchPos", iconIndex(iconLunch));
		prefEditor.putInt("_iIconDoctorPos", iconIndex(iconDoctor));
		prefEditor.putInt("_iIconSportsPos", iconIndex(iconSports));
		prefEditor.putInt("_iIconTravelsPos", iconIndex(iconTravels));
		prefEditor.putString("eActionTypeCoffee", actionCoffee.toString());
		prefEditor.putString("eActionTypeLunch", actionLunch.toString());
		prefEditor.putString("eActionTypeDoctor", actionDoctor.toString());
		prefEditor.putString("eActionTypeTravels", actionTravels.toString());
		prefEditor.putString("eActionTypeSports", actionSports.toString());
		prefEditor.putBoolean("_bDataFileMovedToInternalStorage", dataFileMovedToInternal);
		prefEditor.putBoolean("_bLocationServiceDisabledByUser", locationServiceDisabledByUser);
		prefEditor.putBoolean("_bLocationServicePendingToRecover", locationServicePendingToRecover);
		prefEditor.putString("_lastSortProjectsMode", sortProjectsMode.toString());
		// Stored in Set.toString() form, "[a, b]", which loadPreferences parses back.
		prefEditor.putString("_demoTourKeyShowed", demoTourKeysShowed.toString());
		prefEditor.putString("_lastProjectId", lastProjectId);
		prefEditor.putString("_lastTaskId", lastTaskId);
		prefEditor.putLong("_dtTimeFirstTimeAppInit", firstTimeAppInit != null ? firstTimeAppInit.getTimeInMillis() : -1);
		prefEditor.putBoolean("_bShowMoneyData", showMoneyData);
		prefEditor.apply();
	}

	/**
	 * Modifies the check of the state by automatic actions.
	 * @param checkAutodetectionState The new value for the check.
	 */
	public void setCheckAutodetectionState(boolean checkAutodetectionState) {
		this.checkAutodetectionState = checkAutodetectionState;
		saveToPreferences();
	}

	public boolean isCheckAutodetectionState() {
		return checkAutodetectionState;
	}

	/**
	 * Gets the number of coins of the user.
	 * @return Number of coins.
	 */
	protected int getCoins(){
		return this.coins;
	}

	/**
	 * Edits if the application has been run for the first time.
	 * @param firstTime The updated value.
	 */
	public void setFirstTime(boolean firstTime) {
		// Saves only when the value actually changes.
		if (firstTime != this.firstTime){
			this.firstTime = firstTime;
			saveToPreferences();
		}
	}

	/**
	 * Gets the default currency.
	 * @return ISO 4217 currency.
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Modifies the location service to have been disabled by the user.
	 * @param locationServiceDisabledByUser New value of the location service disabled.
	 */
	public void setLocationServiceDisabledByUser(boolean locationServiceDisabledByUser) {
		this.locationServiceDisabledByUser = locationServiceDisabledByUser;
		saveToPreferences();
	}

	/**
	 * Gets the default currency symbol.
	 * @return Currency symbol.
	 */
	public String getCurrencySymbol(){
		Currency currency;
		try{
			// An unknown code such as "?" throws here. The currency of the default locale is then
			// tried, and "?" is returned if that fails too.
			currency = Currency.getInstance(currencyCode);
		}catch(Exception e){
			Log.e(TAG, "getCurrencySimbol() " + e);
			try{
				currency = Currency.getInstance(Locale.getDefault());
			}catch (Exception er){
				return "?";
			}
		}
		return currency.getSymbol();
	}

	/**
	 * Modifies the location service that has been re-enabled by the user.
	 * @param locationServicePendingToRecover New value of the location service that has been re-enabled.
	 */
	public void setLocationServicePendingToRecover(boolean locationServicePendingToRecover) {
		this.locationServicePendingToRecover = locationServicePendingToRecover;
		saveToPreferences();
	}

	/**
	 * Create the format of dates.
	 */
	public DateFormat createDateFormat()
	{
		// A new instance is created on each call because SimpleDateFormat is not thread-safe. The
		// pattern uses a 24-hour clock, e.g. "2000-01-31 17:05:00".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	/**
	 * Modifies if a task is picked for a new action.
	 * @param pickTaskNewAction New value of the setting.
	 */
	public void setPickTaskNewAction(boolean pickTaskNewAction) {
		this.pickTaskNewAction = pickTaskNewAction;
		saveToPreferences();
	}

	/**
	 * Gets the number of days recorded as completed.
	 * @return Number of days recorded as completed.
	 */
	public int getDaysFinishedCount() {
		return daysFinishedCount;
	}

	/**
	 * Modifies the value of the Wifi remind that it remains ON with a low battery.
	 * @param remindWifiBatteryLeak New value of notification low battery with wifi If left.
	 */
	public void setRemindWifiBatteryLeak(boolean remindWifiBatteryLeak) {
		this.remindWifiBatteryLeak = remindWifiBatteryLeak;
		saveToPreferences();
	}

	/**
	 * Gets the pending date to be processed by its corresponding listener.
	 * @return pending date.
	 */
	public Date getPendingDate(){
		return pendingDate;
	}

	/**
	 * Modifies to remember set of reminders.
	 * @param reminders Pre-alerts are alarms.
	 */
	public void setReminders(boolean reminders) {
		this.reminders = reminders;
		saveToPreferences();
	}

	/**
	 * Gets the duration of the lunch on all days of the week.
	 * @return clon TreeMap with hours to eat.
	 */
	public TreeMap<Integer, Long> getLunchTimeMap() {
		// A shallow copy, so changes by callers do not reach the stored lunch times.
		return (TreeMap<Integer, Long>) this.lunchTimeMap.clone();
	}

	/**
	 * Edits the criterion for displaying the daily, weekly and monthly balance.
	 * @param showMoneyData The updated criterion.
	 */
	public void setShowMoneyData(boolean showMoneyData) {
		this.showMoneyData = showMoneyData;
		saveToPreferences();
	}

	/**
	 * Gets the root directory of the external storage.
	 * @return root directory of external storage.
	 */
	public String getExternalStorageDir(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Modifies if automatic detection notifications are shown.
	 * @param showNotificationAutodetection The new value of the notice.
	 */
	public void setShowNotificationAutodetection(boolean showNotificationAutodetection) {
		this.showNotificationAutodetection = showNotificationAutodetection;
		saveToPreferences();
	}

	/**
	 * Gets the first day of the week according to the locale.<br>
	 * 1 = sunday ... 7 = saturday.
	 * @return first day of the week.
	 */
	public int getFirstDayOfWeek(){
		// Depends on the default locale. For example, it is SUNDAY (1) in the US and MONDAY (2) in
		// many European locales.
		return Calendar.getInstance().getFirstDayOfWeek();
	}

	/**
	 * Modifies if the general state notification is shown.
	 * @param showNotificationState The new value of the notification.
	 */
	public void setShowNotificationState(boolean showNotificationState) {
		this.showNotificationState = showNotificationState;
		saveToPreferences();
	}

	/**
	 * Modifies the value of the tutorial.
	 * @param tutorialAlreadyLaunch New value of the tutorial.
	 */
	public void setTutorialAlreadyLaunch(boolean tutorialAlreadyLaunch) {
		if (tutorialAlreadyLaunch != this.tutorialAlreadyLaunch){
			this.tutorialAlreadyLaunch = tutorialAlreadyLaunch;
			saveToPreferences();
		}
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	/**
	 * Gets the email information account to associate with google drive.
	 * @return email of google drive account.
	 */
	public String getGoogleDriveAccount() {
		return googleDriveAccount;
	}

	/**
	 * Gets the date of the last export, if there is no data export date is null.
	 * @return date of the last export, null if never exported.
	 */
	public Calendar getLastExportDate() {
		return lastExportDate;
	}

	/**
	 * Gets the description of the last export date.
	 * @return descripcion de la fecha.
	 */
	public String getLastExportDateText(){
		if (lastExportDate == null)
			return "??";
		// Formats with the default locale and time zone, and returns "??" when no export has been
		// recorded.
		return DateFormat.getDateTimeInstance().format(lastExportDate.getTime());
	}

	/**
	 * Gets the listener pending to be processed its corresponding pending date.
	 * @return pending listener.
	 */
	public Period getPendingListener(){
		return pendingListener;
	}

	/**
	 * Gets the mode of sorting previous projects to consult.
	 * @return sort mode current projects.
	 */
	public ProjectTaskSelectorFragment.SortMode getSortProjectsMode() {
		return this.sortProjectsMode;
	}

	/**
	 * Gets the last project user selected.
	 * @return Project and last task was used.
	 */
	public Task getLastProject() {
		// Returns null when no project has the stored id. Otherwise the result is whatever the
		// task lookup returns for lastTaskId.
		app.model.Project project = ProjectManager.getInstance().getProject(lastProjectId);
		return project != null ? project.getTaskById(lastTaskId) : null;
	}
}
