/*
 * Shows the icon that AppSettings gives for a user action type and keeps that type so callers can
 * read it back. Every constructor starts in the mealTime state, and each setUserActionState call
 * swaps the image at once.
 */
package jaldanor.timeWorked.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import app.model.UserAction.ActionType;
import app.settings.AppSettings;

public class UserActionIconView extends android.support.v7.widget.AppCompatImageView {
    private ActionType userActionState;

    public UserActionIconView(Context context) {
        super(context);
        setUserActionState(ActionType.mealTime);
    }

    public UserActionIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUserActionState(ActionType.mealTime);
    }

    public UserActionIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserActionState(ActionType.mealTime);
    }

    /**
     * Called from every constructor, so the AppSettings instance must be usable before any of
     * these views is built.
     */
    private void updateIcon() {
        super.setImageResource(AppSettings.getInstance().getIconRes(userActionState));
    }

    public ActionType getUserActionState() {
        return userActionState;
    }

    public void setUserActionState(ActionType userActionState) {
        this.userActionState = userActionState;
        updateIcon();
    }
}
