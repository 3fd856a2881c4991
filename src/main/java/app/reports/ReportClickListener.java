/*
 * Click handler that calls clearDialog on its AdsWillBeShownFragment.
 */
package app.reports;

import android.view.View;

class ReportClickListener implements View.OnClickListener
{
	private final AdsWillBeShownFragment fragment;

	ReportClickListener(AdsWillBeShownFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.clearDialog();
	}

}
