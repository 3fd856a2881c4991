/*
 * Settings screen for user actions. onCreate fills five action preferences with their stored names
 * and icons and gives each a click listener that opens the editor through showActionEditor. Two
 * list preferences let the user pick which actions the two main buttons start. Edits saved from
 * the editor set needsSave, and onPause then has WorkedTimeStore recalculate every stored day once
 * before clearing the flag.
 */
package app.reports;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.model.UserAction.ActionType;
import app.settings.AppSettings;
import app.settings.WorkedTimeStore;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.custom.ActionEditView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActionPreferencesFragment extends PreferenceFragment
{

	/**
	 * Set by ActionDialogOkListener after an edit, then read and cleared in onPause, so several
	 * edits in one visit cause a single recalculation.
	 */
	boolean needsSave;

	/**
	 * Builds a fresh ActionEditView loaded with the action, its current title and its stored type,
	 * and shows it in an AlertDialog. The OK listener keeps the same view so it can read the
	 * user's input back, and keeps the preference so it can refresh it.
	 */
	final void showActionEditor(final ActionType action, final String actionName, final Preference preference)
	{
		final ActionEditView dialog = new ActionEditView(getActivity());
		dialog.setAction(action, actionName, AppSettings.getInstance().getActionType(action));
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).
				setTitle(R.string.edit_actions);
		builder.setView(dialog);
		builder.setPositiveButton(R.string.edit_actions, new ActionDialogOkListener(this, dialog, action, preference));
		builder.setNegativeButton(R.string.cancel, new ActionDialogCancelListener(this));
		builder.create().show();

	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_action);
		AppSettings aSettings = AppSettings.getInstance();
		Activity activity = getActivity();
		
		needsSave = false;
		
		// Each preference lookup is null-checked, so a key missing from the XML just skips that
		// action.
		Preference coffee = findPreference("coffee_action");
		if (coffee != null)
		{
			coffee.setTitle(aSettings.getActionName(ActionType.coffeTime, activity));
			coffee.setIcon(aSettings.getIconRes(ActionType.coffeTime));

			coffee.setOnPreferenceClickListener(new CoffeeActionClickListener(this));
		}
		Preference lunch = findPreference("lunch_action");
		if (lunch != null)
		{
			lunch.setTitle(aSettings.getActionName(ActionType.mealTime, activity));
			lunch.setIcon(aSettings.getIconRes(ActionType.mealTime));
			lunch.setOnPreferenceClickListener(new MealActionClickListener(this));
		}
		Preference doctor = findPreference("doctor_action");
		if (doctor != null)
		{
			doctor.setTitle(aSettings.getActionName(ActionType.doctor, activity));
			doctor.setIcon(aSettings.getIconRes(ActionType.doctor));

			doctor.setOnPreferenceClickListener(new DoctorActionClickListener(this));
		}

		Preference travel = findPreference("travel_action");
		if (travel != null)
		{
			travel.setTitle(aSettings.getActionName(ActionType.traveling, activity));
			travel.setIcon(aSettings.getIconRes(ActionType.traveling));

			travel.setOnPreferenceClickListener(new TravelActionClickListener(this));
		}
		Preference sports = findPreference("sports_action");
		if (sports != null)
		{
			sports.setTitle(aSettings.getActionName(ActionType.sports, activity));
			sports.setIcon(aSettings.getIconRes(ActionType.sports));

			sports.setOnPreferenceClickListener(new SportsActionClickListener(this));
		}
		
		

		// This array sets the entry order of both lists, and the names and codes stay
		// index-aligned. For example, index 2 shows the traveling name and stores the traveling
		// code as its value.
		ActionType[] mainActions = new ActionType[] { ActionType.coffeTime, ActionType.mealTime, ActionType.traveling, ActionType.doctor, ActionType.sports};
		String[] actionNames = new String[mainActions.length];
		String[] actionCodes = new String[mainActions.length];
		for (int i = 0; i < mainActions.length; i++)
		{
			ActionType actionType = mainActions[i];
			actionNames[i] = aSettings.getActionName(actionType, activity);
			actionCodes[i] = actionType.toString();
		}
		
		// The summary shows the name of the currently assigned action, and setValue marks its code
		// as selected. The change listener turns the code back into an ActionType with
		// Enum.valueOf.
		ListPreference mainAction1 = (ListPreference) findPreference("main_action_1");
		if (mainAction1 != null)
		{
			mainAction1.setSummary(aSettings.getActionName(aSettings.getStateActionBtn1(), activity));
			
			mainAction1.setEntries(actionNames);
			mainAction1.setEntryValues(actionCodes);
			mainAction1.setValue(aSettings.getStateActionBtn1().toString());
			
			mainAction1.setOnPreferenceChangeListener(new MainAction1ChangeListener(this));
		}

		ListPreference mainAction2 = (ListPreference) findPreference("main_action_2");
		if (mainAction2 != null)
		{
			mainAction2.setSummary(aSettings.getActionName(aSettings.getStateActionBtn2(), activity));

			mainAction2.setEntries(actionNames);
			mainAction2.setEntryValues(actionCodes);
			mainAction2.setValue(aSettings.getStateActionBtn2().toString());
			mainAction2.setOnPreferenceChangeListener(new MainAction2ChangeListener(this));
		}

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// Runs the recalculation once for all edits made since onCreate or since the last pause.
		if (needsSave)
		{
			WorkedTimeStore.getInstance().recalculateTimesAllDays(getActivity());
			needsSave = false;
		}
		super.onPause();
	}

}
