/*
 * Gathers static helpers for the app's dialogs, toasts and status notifications. One progress
 * dialog is kept in a static field: showProgressDialog stores it, and dismissProgress closes it
 * and clears the field. Message helpers post their work to the UI thread through runnables. The
 * dialog builders wire their buttons to the small listener classes of this package.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.DriveSync;
import app.model.Task;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.AppSettings;
import app.settings.NotificationHelper;
import app.theme.ThemeUtil;
import jaldanor.common.views.options.OptionItem;
import jaldanor.common.views.options.OptionListView;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.SplashActivity;
import jaldanor.bralelio.service.WifiService;

public class DialogHelper
{
	/**
	 * Last dialog from showProgressDialog; dismissProgress sets it back to null.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Dismisses the stored dialog if there is one and clears the field, so a second call does
	 * nothing.
	 */
	public static void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showMessageRes(int title, int message, Activity activity)
	{
		showMessage(title, activity.getString(message), activity);
	}

	/**
	 * Skips activities that are finishing; otherwise ShowMessageRunnable builds the dialog on the
	 * UI thread, so callers may be on any thread.
	 */
	public static void showMessage(int title, String message, Activity activity)
	{
		if (activity.isFinishing())
		{
			return;
		}

		activity.runOnUiThread(new ShowMessageRunnable(activity, title, message));
	}

	/**
	 * Back cannot close this prompt. Rate opens the store link, no thanks marks the app ranked,
	 * and later only cancels without setting that flag.
	 */
	public static void showRankDialog(Activity activity)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setCancelable(false).setPositiveButton(R.string.ranknow, new RateAppClickListener(activity)).setNegativeButton(R.string.noThanks, new NeverRateListener()).setNeutralButton(R.string.later, new CancelListener());
		AlertDialog alert = dialogBuilder.create();
		alert.setIcon(R.mipmap.ic_launcher);
		alert.setTitle(activity.getString(R.string.rankApp));
		alert.setMessage(activity.getString(R.string.rankAppDescription));
		alert.show();
	}

	/**
	 * The landscape flag picks the theme through ThemeUtil, and the title is set only in portrait;
	 * the final true makes the picker 24-hour.
	 */
	public static void showTimePicker(TimePickerDialog.OnTimeSetListener callbackListener, Context context, String title, int hour, int minute)
	{
		boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		TimePickerDialog timePickerDialog = new TimePickerDialog(context, ThemeUtil.getPickerDialogTheme(isLandScape), callbackListener, hour, minute, true);

		if (!isLandScape)
		{
			timePickerDialog.setTitle(title);
		}

		timePickerDialog.show();
	}

	public static void showContributionDialog(Context context)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(false).setPositiveButton(R.string.accept, new OkDismissListener());
		AlertDialog alert = dialogBuilder.create();
		alert.setIcon(R.mipmap.ic_launcher);
		alert.setTitle(R.string.contribution);
		alert.setMessage(context.getString(R.string.contributionDescription));
		alert.show();
	}

	/**
	 * If the Wi-Fi service runs, it rebuilds its own notification. Otherwise notification 1122867
	 * is cancelled, and when notification state is enabled, an action is given and Wi-Fi is on,
	 * silent notification 6 describes the current state. Every other path ends by cancelling
	 * notification 6.
	 */
	public static void startWifiServiceOrNotify(Context context, UserAction action, boolean wifiEnabled)
	{
		AppSettings settings = AppSettings.getInstance();
		boolean showNotificationState = settings.isShowNotificationState();
		NotificationHelper notificationHelper = NotificationHelper.getInstance();

		UserAction.ActionType type = action != null ? action.getActionType() : null;
		String notificationTitle = action != null ? action.getLabel(context) : context.getString(R.string.wifiServiceStarted);

		if (WifiService.isRunning())
		{
			WifiService.buildNotification(context);
		}
		else
		{
			NotificationHelper.getInstance().cancelNotification(context, 1122867);

			if (showNotificationState && action != null && wifiEnabled)
			{
				// Tapping opens SplashActivity with loadAd false; the flags bring an existing
				// instance forward instead of stacking a new one.
				Intent intent = new Intent(context, SplashActivity.class);
				intent.putExtra("loadAd", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Task task = action.getTask();
				// The body is the currentState string, a space, then the task text, or the action
				// label when the task is null or a placeholder.
				String notificationContent = task != null && !task.isPlaceholder() ? task.toString() : notificationTitle;
				notificationHelper.showSilentNotification(context.getApplicationContext(),
						6, notificationTitle,
						String.format(Locale.getDefault(), "%s %s", context.getString(R.string.currentState), notificationContent),
						intent, action.getColor());
				return;
			}

			context = context.getApplicationContext();
		}

		notificationHelper.cancelNotification(context, 6);
	}

	/**
	 * Lists day types as unchecked radio options in a cancelable dialog; DayTypeSelectionListener
	 * receives both the caller's listener and the dialog.
	 */
	public static void showDayTypeDialog(Context context, final DayTypeListener listener)
	{
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.select_type_day).setCancelable(true).create();
		WorkedDay.DayType[] types = WorkedDay.DayType.values();
		// The study flavor takes the first three DayType constants by ordinal, so reordering the
		// enum changes which types appear.
		final int optionCount = AppSettings.getInstance().isStudyTimeFlavor() ? 3 : types.length;
		String[] options = new String[optionCount];

		for (int i = 0; i < optionCount; i++)
		{
			options[i]=WorkedDay.getDayTypeLabel(context, types[i]);
		}

		OptionListView optionListView = new OptionListView(context);
		List<OptionItem> optionItemList = new ArrayList<>();

		// The study flavor offers normal, festive and holiday only. Each option carries its DayType and
		// starts unchecked.
		for (int i = 0; i < optionCount; i++)
		{
			WorkedDay.DayType dayType = types[i];
			String onPressOption = WorkedDay.getDayTypeLabel(context, types[i]);
			OptionItem itemDialog = new OptionItem(onPressOption, dayType, R.drawable.ic_radio_button_unchecked_black_24dp);
			optionItemList.add(itemDialog);
		}

		optionListView.setOptions(optionItemList, new DayTypeSelectionListener(listener, dialog));
		dialog.setView(optionListView);
		dialog.show();
	}

	/**
	 * Shows an indeterminate progress dialog and stores it for dismissProgress; each call
	 * overwrites the stored reference.
	 */
	public static void showProgressDialog(Context context, boolean cancelable)
	{
		progressDialog = ProgressDialog.show(context, context.getString(R.string.loading), context.getString(R.string.please_wait), true, cancelable);
	}

	/**
	 * Opens the URL from getProUrl; any failure is logged and shown as a generic error. The app is
	 * marked ranked in both cases.
	 */
	public static void rateApp(Activity activity)
	{
		try
		{
			Uri uri = Uri.parse(AppSettings.getInstance().getProUrl());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(goToMarket);
		}
		catch (Exception e)
		{
			Log.d("GeneralModelView", "askForRankThisApp() " + e);
			DialogHelper.showMessageRes(R.string.rankApp, R.string.genericError, activity);
		}

		AppSettings.getInstance().setAppRanked(true);
	}

	/**
	 * Posts a ToastRunnable to the UI thread, so background threads can call it.
	 */
	static void showMessageOnUi(Activity activity, String message)
	{
		activity.runOnUiThread(new ToastRunnable(activity, message));
	}

	public static void showLoadingDialog(Context context)
	{
		showProgressDialog(context, false);
	}

	/**
	 * Does nothing unless automatic backup is on. Otherwise it announces the backup and connects a
	 * silent DriveSync to the account from getGoogleDriveAccount, with DriveBackupCallback as its
	 * listener; any exception during setup shows an export error toast.
	 */
	public static void autoBackup(Activity activity)
	{
		Log.d("GeneralModelView", "saveBackupDataAutomatically()");

		if (AppSettings.getInstance().isBackupAuto())
		{
			Toast.makeText(activity, R.string.backupAuto, Toast.LENGTH_LONG).show();

			try
			{
				DriveSync driveSync = new DriveSync(activity);
				driveSync.setSilent(true);
				driveSync.setListener(new DriveBackupCallback(activity, driveSync));
				driveSync.connect(AppSettings.getInstance().getGoogleDriveAccount());
			}
			catch (Exception e)
			{
				Toast.makeText(activity, R.string.exportError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Remove limitation goes to NfcLockedDialogListener and back does nothing; the free-trial
	 * button appears only while the trial is unused.
	 */
	public static void showNfcUnlockDialog(Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.nfc_unlock_title);
		builder.setMessage(R.string.nfc_unlock_description);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setPositiveButton(R.string.remove_limitation, new NfcLockedDialogListener(activity));
		builder.setNegativeButton(R.string.cameBack, new SilentClickListener());

		if(AppSettings.getInstance().isNfcTrialUnused())
		{
			builder.setNeutralButton(R.string.nfc_trying_period, new NfcFreeTriesListener(activity));
		}

		builder.create().show();
	}

	/**
	 * The description format receives the current limit from settings: a limit of 3 fills its
	 * placeholder with 3.
	 */
	public static void showBraleLioLimitDialog(Activity activity)
	{
		AppSettings settings = AppSettings.getInstance();
		String description = String.format(activity.getString(R.string.wifi_zones_limited_description), settings.getNumBraleLioLimit());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.wifi_zones_limited);
		builder.setMessage(description);
		builder.setIcon(R.drawable.ic_wifi_on);
		builder.setPositiveButton(R.string.remove_limitation, new WifiLimitDialogListener(activity));
		builder.setNegativeButton(R.string.cameBack, new NoOpClickListener());
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public interface DayTypeListener
	{
		void onTypeSelected(WorkedDay.DayType type);
	}
}
