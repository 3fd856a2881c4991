/*
 * Creates a spinner dialog with the loading message and shows it. The dialog is stored in
 * owner.progressDialog, where DismissProgressRunnable later dismisses it and clears the field.
 * Only below Lollipop, the spinner is tinted with the theme's colorPrimary.
 */
package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import jaldanor.studyTime.R;

class ShowProgressRunnable implements Runnable
{
	final DriveSync owner;
	final Activity activity;
    ShowProgressRunnable(DriveSync dynamic, Activity activity)
    {
        this.owner = dynamic;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        owner.progressDialog = new ProgressDialog(activity);
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setMessage(activity.getString(R.string.loading));
        // Tint the spinner on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // The ProgressBar is built only to borrow its default spinner drawable. mutate gives
            // that drawable its own state, so the color filter does not reach other progress bars
            // sharing it.
            Drawable indeterminateDrawable = new ProgressBar(activity).getIndeterminateDrawable().mutate();

            // SRC_IN keeps the spinner's shape and replaces its color with the resolved theme
            // color.
            indeterminateDrawable.setColorFilter(ViewUtils.resolveThemeAttribute(activity, R.attr.colorPrimary), PorterDuff.Mode.SRC_IN);
            owner.progressDialog.setIndeterminateDrawable(indeterminateDrawable);
        }
        owner.progressDialog.show();
    }
}
