/*
 * Shows a frameless dialog announcing that ads will be shown, with a remove-ads button, a continue
 * button and an optional back button. newInstance packs a title, a description and a close flag
 * into the arguments. onCreateView reads them back and falls back to string resources for a
 * missing title or description. The AdsController is built in onCreateView, so clearDialog and
 * closeDialog only work after the view exists. The continue button's listener calls closeDialog.
 */
package app.reports;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.report.AdsController;
import app.theme.ThemeUtil;
import jaldanor.studyTime.R;

public class AdsWillBeShownFragment extends DialogFragment {
    private AdsController presenter;

    /**
     * Starts non-cancelable; onCreateView later sets cancelability from the close flag.
     */
    public AdsWillBeShownFragment() {
        setStyle(STYLE_NO_FRAME, ThemeUtil.getCurrentThemeStyle(false));
        setCancelable(false);
    }

    public static AdsWillBeShownFragment newInstance(String title, String description, boolean allowClose) {
        AdsWillBeShownFragment adsWillBeShownFragment = new AdsWillBeShownFragment();
        Bundle bundle = new Bundle();
        // Null or empty strings are not stored, so newInstance("", null, true) keeps only
        // bAllowClose and the dialog shows both default texts.
        if (title != null && title.length() > 0) {
            bundle.putString("sTitle", title);
        }
        if (description != null && description.length() > 0) {
            bundle.putString("sDescription", description);
        }
        bundle.putBoolean("bAllowClose", allowClose);
        adsWillBeShownFragment.setArguments(bundle);
        return adsWillBeShownFragment;
    }

    final void clearDialog() {
        presenter.showRemoveAdsDialog(null);
    }

    final void closeDialog() {
        presenter.loadAds();
        // Ads load in every case, but dismiss runs only while resumed, since dismissing a fragment
        // after its state has been saved throws.
        if (isResumed()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        presenter = new AdsController(getActivity());
        Bundle arguments = getArguments();
        String title = "";
        String description;
        boolean allowClose;
        // Defaults apply only when arguments exist but lack a key; with no arguments at all, both
        // texts are empty and closing is off.
        if (arguments != null) {
            title = arguments.containsKey("sTitle") ? arguments.getString("sTitle") : getString(R.string.text_fragment_ads_will_be_show_day_ended);
            description = arguments.containsKey("sDescription") ? arguments.getString("sDescription") : getString(R.string.text_fragment_ads_will_be_show_see_ads_description);
            allowClose = arguments.getBoolean("bAllowClose", false);
        } else {
            description = "";
            allowClose = false;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_ads_will_be_show, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.textview_fragment_ads_will_be_show_remove_ads_title)).setText(title);
        ((TextView) inflate.findViewById(R.id.textview_fragment_ads_will_be_show_remove_ads_description)).setText(description);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageview_fragment_ads_will_be_show_back_button);
        if (allowClose) {
            imageView.setOnClickListener(new ResumeClickListener(this));
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Back-key cancelling is allowed only when the back button is shown too.
        setCancelable(allowClose);
        inflate.findViewById(R.id.button_fragment_ads_will_be_show_remove_ads).setOnClickListener(new ReportClickListener(this));
        inflate.findViewById(R.id.button_fragment_ads_will_be_show_continue).setOnClickListener(new AdsContinueListener(this));
        return inflate;
    }
}
