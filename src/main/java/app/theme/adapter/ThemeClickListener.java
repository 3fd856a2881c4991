/*
 * Reports a tap on a theme tile to the ThemeSelectorAdapter's listener with the tile's position,
 * and skips the call when no listener is set.
 */
package app.theme.adapter;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {
    final ThemeSelectorAdapter holder;
    final int position;

    ThemeClickListener(ThemeSelectorAdapter holder1, int position1) {
        this.holder = holder1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.listener != null) {
            this.holder.listener.onThemeSelected(this.position);
        }
    }
}
