/*
 * On click, reports an empty string through the field's callback without changing field.value
 * itself.
 */
package app.form.view;

import android.view.View;

import app.form.model.FormField;

class ClearClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField field;

    ClearClickListener(PreferenceAdapter adapter, FormField field) {
        this.adapter = adapter;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        field.callback.convert("");
    }
}
