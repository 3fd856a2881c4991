/*
 * Applies a pick from the select dialog: stores the chosen index, shows its label in the read-only
 * view, reports the option value to the callback, then closes the dialog.
 */
package app.form.view;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final SelectOptionClickListener adapter;

    ChoiceSelectListener(SelectOptionClickListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs first so field.value already holds the option value when it is passed to the
        // callback.
        this.adapter.field.setSelectedIndex(which);
        this.adapter.holder.onlyReadView.setText(this.adapter.field.getLabel(which));
        this.adapter.field.callback.convert(this.adapter.field.value);
        dialog.dismiss();
    }
}
