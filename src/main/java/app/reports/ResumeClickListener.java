/*
 * Click handler that dismisses its dialog fragment, but only while that fragment is resumed.
 */
package app.reports;

import android.view.View;

class ResumeClickListener implements View.OnClickListener
{
	private final AdsWillBeShownFragment fragment;

	ResumeClickListener(AdsWillBeShownFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		if (fragment.isResumed())
		{
			fragment.dismiss();
		}
	}

}
