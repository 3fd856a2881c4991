/*
 * On click, dismisses the showcase last configured through ShowcaseHelper, if its weak reference
 * still holds one.
 */
package app;

import android.view.View;

final class ShowcaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (ShowcaseHelper.currentShowcase.get() != null) {
            ShowcaseHelper.currentShowcase.get().dismiss();
        }
    }
}
