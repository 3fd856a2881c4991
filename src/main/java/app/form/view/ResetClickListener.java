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
     * Leaves the reset to the adapter, handing it this field's callback.
     */
    @Override
    public void onClick(View view) {
        this.adapter.resetValue(this.field.callback);
    }
}
