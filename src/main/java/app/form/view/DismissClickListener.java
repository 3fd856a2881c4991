/*
 * Dialog button handler that dismisses the dialog without cancelling it, so no OnCancelListener
 * runs.
 */
package app.form.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PreferenceAdapter adapter;

    DismissClickListener(PreferenceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
