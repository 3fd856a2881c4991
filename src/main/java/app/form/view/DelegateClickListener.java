/*
 * Forwards a click to the holder's switch through callOnClick, which runs only the switch's
 * OnClickListener and, unlike performClick, does not toggle the switch.
 */
package app.form.view;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    DelegateClickListener(PreferenceAdapter adapter, PreferenceAdapter.PreferenceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.switchView.callOnClick();
    }
}
