/*
 * Editable form for one user action: an icon button, a name field and three check boxes for work,
 * coffee and lunch, inflated from a layout into this RelativeLayout. The check-box listeners keep
 * work exclusive of the two rest boxes, while coffee and lunch may be checked together.
 * getActionType folds the boxes back into one AppSettings.ActionType. setAction fills the form
 * from stored values, and getActionName and getIconId read it back. Tapping the icon cycles it
 * through the configured icons without changing the stored action kind.
 */
package jaldanor.timeWorked.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.UserAction;
import app.settings.AppSettings;
import jaldanor.studyTime.R;

public class ActionEditView extends RelativeLayout {

    /**
     * Package-visible so the check listeners can uncheck each other's boxes.
     */
    CheckBox workCheckBox;
    CheckBox coffeeCheckBox;
    CheckBox lunchCheckBox;
    private ImageButton actionButton;
    private EditText nameEdit;
    /**
     * Set by setAction and unknown by default. It supplies the default name and the text colour,
     * and cycling the icon does not change it.
     */
    private UserAction.ActionType actionKind;
    private int iconId;

    public ActionEditView(Context context) {
        super(context);

        this.initViews();
    }

    /**
     * Finds the current icon's index in ICON_IDS, or uses the array length when the icon isn't
     * listed, then steps forward with wrap-around, so an unlisted icon restarts at index 0.
     * Example with icons [a, stop, b]: from a the step lands on stop, which is skipped, giving b;
     * from b it wraps to 0 and gives a.
     */
    final void cycleIcon() {
        int i = AppSettings.ICON_IDS.length;

        int targetPos = i;
        for (int j = 0; j < i; j++)
            if (iconId == AppSettings.ICON_IDS[j]) {
                targetPos = j;
                break;
            }

        // The stop and working icons are skipped
        do {
            targetPos++;
            if (targetPos >= i)
                targetPos = 0;

            iconId = AppSettings.ICON_IDS[targetPos];
        } while (iconId == R.mipmap.ic_stop_48dp || iconId == R.mipmap.ic_working_48dp);

        actionButton.setImageResource(iconId);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        this.actionKind = UserAction.ActionType.unknown;
        this.iconId = UserAction.getIconRes(this.actionKind);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById lookups below search it.
        inflater.inflate(R.layout.view_action_edition, this, true);

        this.actionButton = this.findViewById(R.id.aec_imageButtonAction);
        this.actionButton.setImageResource(this.iconId);
        this.actionButton.setOnClickListener(new ActionViewClickListener(this));

        this.nameEdit = this.findViewById(R.id.aec_editTextActionName);
        this.nameEdit.setHint(R.string.insertActionName);
        this.nameEdit.setEllipsize(TextUtils.TruncateAt.END);
        this.nameEdit.setBackgroundResource(R.drawable.control_background_light);

        this.workCheckBox = findViewById(R.id.checkBoxWorked);
        this.coffeeCheckBox = findViewById(R.id.checkBoxCoffee);
        this.lunchCheckBox = findViewById(R.id.checkBoxLunch);
        // The listeners are attached after inflation, so later setChecked calls, including those
        // in setAction, fire them.
        this.workCheckBox.setOnCheckedChangeListener(new ActionWorkedCheckListener(this));
        this.coffeeCheckBox.setOnCheckedChangeListener(new ActionCoffeeCheckListener(this));
        this.lunchCheckBox.setOnCheckedChangeListener(new ActionLunchCheckListener(this));

        View rel = this.findViewById(R.id.dec_RelativeLayoutMain);
        if (null != rel) {
            rel.setBackgroundResource(R.drawable.round_background_border_light);
        }
    }

    /**
     * A non-empty typed name wins; an empty field falls back to the default name for the current
     * kind.
     */
    public String getActionName(Context context) {
        if ((null != this.nameEdit)
                && (this.nameEdit.getText().toString().compareTo("") != 0)) {
            return this.nameEdit.getText().toString();
        }

        return UserAction.getActionName(context, this.actionKind);
    }


    public void setAction(UserAction.ActionType at, String name, AppSettings.ActionType wt) {
        this.actionKind = at;
        if (null != this.nameEdit) {
            this.nameEdit.setText(name);
        }

        this.iconId = UserAction.getIconRes(at);
        this.actionButton.setImageResource(this.iconId);

        // Each listed type sets all three boxes; any other value, such as none, leaves them as
        // they were. Checking a box also fires its listener, which only unchecks boxes that this
        // case already clears.
        switch (wt) {
            case work:
                this.workCheckBox.setChecked(true);
                this.coffeeCheckBox.setChecked(false);
                this.lunchCheckBox.setChecked(false);
                break;
            case rest:
                this.workCheckBox.setChecked(false);
                this.coffeeCheckBox.setChecked(true);
                this.lunchCheckBox.setChecked(false);
                break;
            case lunch:
                this.workCheckBox.setChecked(false);
                this.coffeeCheckBox.setChecked(false);
                this.lunchCheckBox.setChecked(true);
                break;
            case rest_lunch:
                this.workCheckBox.setChecked(false);
                this.coffeeCheckBox.setChecked(true);
                this.lunchCheckBox.setChecked(true);
                break;
        }

        this.setColorText(UserAction.getActionThemedColor(this.getContext(),
                this.actionKind));

        this.invalidate();
    }

    /**
     * Work takes priority over the rest boxes. Both rest boxes give rest_lunch, and no box checked
     * gives none, which reverses the mapping in setAction.
     */
    public AppSettings.ActionType getActionType() {
        if (this.workCheckBox.isChecked()) {
            return AppSettings.ActionType.work;
        } else if (this.coffeeCheckBox.isChecked() && this.lunchCheckBox.isChecked()) {
            return AppSettings.ActionType.rest_lunch;
        } else if (this.coffeeCheckBox.isChecked()) {
            return AppSettings.ActionType.rest;
        } else if (this.lunchCheckBox.isChecked()) {
            return AppSettings.ActionType.lunch;
        }

        return AppSettings.ActionType.none;
    }

    public int getIconId() {
        return this.iconId;
    }

    public void setColorText(int textColor) {
        this.nameEdit.setTextColor(textColor);
        this.workCheckBox.setTextColor(textColor);
        this.coffeeCheckBox.setTextColor(textColor);
        this.lunchCheckBox.setTextColor(textColor);

        // These labels may be absent from the layout, hence the null checks.
        TextView t = this.findViewById(R.id.textView);
        if (null != t) {
            t.setTextColor(textColor);
        }

        t = this.findViewById(R.id.textViewIcon);
        if (null != t) {
            t.setTextColor(textColor);
        }
    }
}
