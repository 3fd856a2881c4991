/*
 * Handles a click, not a focus change: it focuses the holder's edit field, puts the cursor after
 * its text, and toggles the soft keyboard through the adapter's activity.
 */
package app.form.view;

import android.view.View;

import app.KeyboardUtils;

class AutoCompleteFocusListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    AutoCompleteFocusListener(PreferenceAdapter adapter, PreferenceAdapter.PreferenceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.valueEdit.requestFocus();
        this.holder.valueEdit.setSelection(this.holder.valueEdit.getText().length());
        KeyboardUtils.toggleKeyboard(this.adapter.activityRef.get(), view);
    }
}
