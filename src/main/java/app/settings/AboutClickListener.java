/*
 * Handles a click on a preference by saving it in the SettingsController's importPreference field,
 * then showing an AboutDialog titled with the aboutGeneral string; returning true marks the click
 * as handled.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.custom.AboutDialog;

class AboutClickListener implements Preference.OnPreferenceClickListener
{
    final Context context;
    final SettingsController o;
    AboutClickListener(SettingsController o, Context context) { this.o = o; this.context = context; }

    @Override
    public boolean onPreferenceClick(Preference p)
    {
        o.importPreference = p;
        Dialog dialog = new AboutDialog(context);
        dialog.setTitle(R.string.aboutGeneral);
        dialog.show();
        return true;
    }
}
