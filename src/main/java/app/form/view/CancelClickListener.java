/*
 * Dialog button handler that cancels the dialog, which fires any OnCancelListener before
 * dismissing it.
 */
package app.form.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PreferenceAdapter adapter;

    CancelClickListener(PreferenceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
