/*
 * Ties a view click to one FormField, whose callback is what the adapter's showColorPicker is
 * given.
 */
package app.form.view;

import android.view.View;

import app.form.model.FormField;

class ResetClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField field;

    ResetClickListener(PreferenceAdapter adapter, FormField field) {
        this.adapter = adapter;
        this.field = field;
    }

    /**
     * Opens the adapter's colour picker with this field's callback.
     */
    @Override
    public void onClick(View view) {
        this.adapter.showColorPicker(this.field.callback);
    }
}
