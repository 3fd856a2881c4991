/*
 * Runs startup for the data flow. It tracks the activity, creates preferences if missing and makes
 * notification channels. If billing is unchecked, it posts a purchase check to the UI thread. It
 * stops early when the pro version launches or data is already loaded, and otherwise settles
 * import and permission before loading today.
 */
package app.report;

import android.app.Activity;

import app.AnalyticsHelper;
import app.InAppBillingManager;
import app.IntentHelper;
import app.settings.AppSettings;
import app.settings.NotificationHelper;
import app.settings.WorkedTimeStore;

class StartupRunnable implements Runnable
{
	final DataPresenter flow;
	final Activity activity;

	StartupRunnable(DataPresenter flow, Activity activity)
	{
		this.flow = flow;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AnalyticsHelper.trackActivity(activity);

		AppSettings settings = AppSettings.getInstance();

		if (!settings.hasPreferences())
		{
			settings.initPreferences(activity);
		}

		NotificationHelper.getInstance().createNotificationChannels(flow.activityRef.get());

		final InAppBillingManager billingManager = InAppBillingManager.getInstance();

		if (!billingManager.isChecked())
		{
			activity.runOnUiThread(new DeferredCheckRunnable(this));
		}

		boolean proVersionLaunched = flow.launchProVersion();

		if (proVersionLaunched)
		{
			return;
		}

		// Already-loaded data reports false to the callback, if one is set, and skips loading.
		if (WorkedTimeStore.getInstance().isLoaded())
		{
			if (flow.callback != null)
			{
				flow.callback.onResult(false);
			}

			return;
		}

		boolean isPro = settings.isProFlavor();
		boolean filesMigrated = true;

		// Pro builds import once from an installed normal version; a true import result leaves
		// filesMigrated false, which skips the permission branch and loads today.
		if (isPro && settings.isWorkedTimeInstalled(flow.activityRef.get()) && !settings.isAlreadyImportedToPro())
		{
			filesMigrated = !flow.importFromNormalVersion();
		}

		if (filesMigrated && !settings.isAlreadyImportedToPro())
		{
			if (IntentHelper.hasWriteStoragePermission(activity))
			{
				flow.checkDatabaseAndLoad();
				return;
			}

			// Without permission, a returning user still asked about migration gets refreshUi;
			// otherwise the ask flag is reset and today loads.
			if (!settings.isFirstTime() && settings.isAskForDataMigration())
			{
				flow.refreshUi();
				return;
			}

			//Reseteo esta opción.
			settings.setAskForDataMigration(false);
		}

		flow.loadToday();
	}


}
