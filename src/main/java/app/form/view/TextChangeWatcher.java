/*
 * Pushes every text edit into a FormField. The callback converts the new text, the result is
 * stored as convertedText and shown through the holder's showError, and the raw text becomes the
 * field's value.
 */
package app.form.view;

import android.text.Editable;
import android.text.TextWatcher;

import app.form.model.FormField;

class TextChangeWatcher implements TextWatcher {
    final PreferenceAdapter adapter;
    final FormField field;
    final PreferenceAdapter.PreferenceViewHolder holder;

    TextChangeWatcher(PreferenceAdapter adapter, FormField field, PreferenceAdapter.PreferenceViewHolder holder) {
        this.adapter = adapter;
        this.field = field;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before value is updated, so the callback sees the new text while field.value still
        // holds the previous one.
        this.field.convertedText = this.field.callback.convert(s.toString());
        this.holder.showError(this.field.convertedText);
        this.field.value = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NOP
    }
}
