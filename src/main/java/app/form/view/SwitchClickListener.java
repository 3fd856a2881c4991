/*
 * Reports the opposite of the state captured when the listener was created, as the string true or
 * false, to the field's callback.
 */
package app.form.view;

import android.view.View;
import android.widget.Switch;

import app.form.model.FormField;

class SwitchClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField field;
    final boolean checked;
    final PreferenceAdapter.PreferenceViewHolder holder;

    SwitchClickListener(PreferenceAdapter adapter, FormField field, boolean checked, PreferenceAdapter.PreferenceViewHolder holder) {
        this.adapter = adapter;
        this.field = field;
        this.checked = checked;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // checked is fixed at construction, so a listener built with true keeps sending false
        // until a new one is bound.
        this.field.callback.convert(!this.checked ? "true" : "false");
        Switch switchView = this.holder.switchView;
        switchView.setChecked(switchView.isChecked());
    }
}
