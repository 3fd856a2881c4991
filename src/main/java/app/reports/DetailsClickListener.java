/*
 * Preference click handler that forwards to the owning fragment's listener. Returning true marks
 * the click as handled.
 */
package app.reports;

import android.preference.Preference;

class DetailsClickListener implements Preference.OnPreferenceClickListener
{
	final MainPreferencesFragment owner;

	DetailsClickListener(MainPreferencesFragment mainPreferencesFragment)
	{
		owner = mainPreferencesFragment;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		owner.listener.onDetailsClick();
		return true;
	}

}
