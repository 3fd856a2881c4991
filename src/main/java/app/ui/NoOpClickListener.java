/*
 * Shared click listener whose handler does nothing, so clicks are ignored.
 */
package app.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
