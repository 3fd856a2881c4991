/*
 * Positive-button handler for the action editor dialog. It copies the name, icon and type entered
 * in the ActionEditView into AppSettings and refreshes the clicked preference's title and icon. It
 * then flags the fragment so that its onPause recalculates the stored days.
 */
package app.reports;

import android.content.DialogInterface;
import android.preference.Preference;

import app.model.UserAction;
import app.settings.AppSettings;
import jaldanor.timeWorked.view.custom.ActionEditView;

class ActionDialogOkListener implements DialogInterface.OnClickListener {
				private final ActionEditView dialog;
				private final UserAction.ActionType action;
				private final Preference preference;
				
				ActionDialogOkListener(ActionPreferencesFragment fragment, ActionEditView dialog, UserAction.ActionType action, Preference preference) {
					this.fragment = fragment;
					this.dialog = dialog;
					this.action = action;
					this.preference = preference;
				}

				private final ActionPreferencesFragment fragment;

				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					final String name = this.dialog.getActionName(fragment.getActivity());
					AppSettings aSettings = AppSettings.getInstance();
					aSettings.setActionNameAndIcon(action, name, this.dialog.getIconId());
					aSettings.setActionType(action, this.dialog.getActionType());
					preference.setTitle(name);
					// The icon is read back from AppSettings after saving, so the preference shows
					// whatever resource the settings map the new icon id to.
					preference.setIcon(aSettings.getIconRes(action));
					fragment.needsSave=true;
				}
			}
