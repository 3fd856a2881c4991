/*
 * Negative-button handler for the action editor dialog. It does nothing itself, so the dialog
 * closes and no setting changes.
 */
package app.reports;

import android.content.DialogInterface;

class ActionDialogCancelListener implements DialogInterface.OnClickListener {
				
				ActionDialogCancelListener(ActionPreferencesFragment fragment) {
					this.fragment = fragment;
				}

				private final ActionPreferencesFragment fragment;

				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
				}
			}
