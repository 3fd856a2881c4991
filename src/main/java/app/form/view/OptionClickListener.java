/*
 * Dialog button handler that ignores which button was pressed and reports a colour from
 * MathUtils.randomColor to the callback as a decimal string.
 */
package app.form.view;

import android.content.DialogInterface;

import app.MathUtils;
import app.form.model.FormField;

class OptionClickListener implements DialogInterface.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField.ValueCallback callback;

    OptionClickListener(PreferenceAdapter adapter, FormField.ValueCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.convert(String.valueOf(MathUtils.randomColor()));
    }
}
