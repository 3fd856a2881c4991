/*
 * Click handler for the ads dialog's continue button: it makes the fragment load ads and close.
 */
package app.reports;

import android.view.View;

class AdsContinueListener implements View.OnClickListener {
    final AdsWillBeShownFragment fragment;

    AdsContinueListener(AdsWillBeShownFragment adsWillBeShownFragment) {
        this.fragment = adsWillBeShownFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.closeDialog();
    }
}
