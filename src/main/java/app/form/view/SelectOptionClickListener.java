/*
 * On click, shows a single-choice dialog listing the field's option labels with the current
 * selection checked. A pick goes to ChoiceSelectListener, and the only button, labelled with the
 * platform Cancel text, just dismisses the dialog.
 */
package app.form.view;

import android.app.AlertDialog;
import android.view.View;

import app.form.model.FormField;

import jaldanor.studyTime.R;

class SelectOptionClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField field;
    final PreferenceAdapter.PreferenceViewHolder holder;

    SelectOptionClickListener(PreferenceAdapter adapter, FormField field, PreferenceAdapter.PreferenceViewHolder holder) {
        this.adapter = adapter;
        this.field = field;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(this.adapter.activityRef.get())
                .setTitle(R.string.select_option)
                .setSingleChoiceItems(
                        this.field.getValues(),
                        this.field.getSelectedIndex(),
                        new ChoiceSelectListener(this)
                )
                .setPositiveButton(
                        android.R.string.cancel,
                        new DialogDismissListener(this)
                )
                .create()
                .show();
    }
}
