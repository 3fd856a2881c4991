/*
 * Contract for a screen with two action buttons, each set with an icon resource and click listener
 * and enabled separately.
 */
package jaldanor.timeWorked.view.activities;

import android.view.View;

/**
 * Interface to support multiple action buttons.
 */
public interface ActionButtons {
    void setPrimaryEnabled(boolean enabled);
    void setPrimaryAction(int resIconId, View.OnClickListener action);
    void setSecondaryEnabled(boolean enabled);
    void setSecondaryAction(int resIconId, View.OnClickListener action);
}
