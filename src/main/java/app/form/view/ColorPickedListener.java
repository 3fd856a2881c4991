/*
 * Forwards a colour from the picker view to a field callback as a decimal string, then cancels the
 * dialog that holds the picker.
 */
package app.form.view;

import android.app.AlertDialog;

import app.form.model.FormField;

import jaldanor.timeWorked.view.custom.ColorPickerView;

class ColorPickedListener implements ColorPickerView.ColorSelectedListener {
    final PreferenceAdapter adapter;
    final FormField.ValueCallback callback;
    final AlertDialog dialog;

    ColorPickedListener(PreferenceAdapter adapter, FormField.ValueCallback callback, AlertDialog dialog) {
        this.adapter = adapter;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int color) {
        // An opaque black ARGB int, 0xFF000000, becomes the string -16777216.
        this.callback.convert(String.valueOf(color));
        this.dialog.cancel();
    }
}
