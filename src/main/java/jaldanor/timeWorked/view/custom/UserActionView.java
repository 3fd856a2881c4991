/*
 * Shows one user action as a row inflated from a layout: an icon button and description for the
 * action type, a task text, and a remove button. setEventData stores the type, fills the task text
 * and hint, opens the type picker when the type is unknown, and then refreshes the icon and label
 * through updateViews. Clicks are handled by listener objects that are built with this view, and
 * the task and remove listeners also get the row's index in its parent minus one. These listeners
 * are bound once during construction and bound again on attach, so the index they hold matches the
 * parent the row was attached to.
 */
package jaldanor.timeWorked.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.UserAction;
import app.settings.AppSettings;
import jaldanor.common.views.options.OptionItem;
import jaldanor.common.views.options.OptionListView;
import jaldanor.studyTime.R;

public class UserActionView extends RelativeLayout {

    private ImageButton actionButton;
    private TextView descriptionView;
    /**
     * Package-visible so that code outside the class can read the task text; showCommentDialog
     * uses it to prefill the comment editor.
     */
    TextView taskView;
    /**
     * Callback set through setOnDayEventListener; it stays null until that call.
     */
    OnDayEventListener dayEventListener;
    /**
     * Set by setEventData and read by updateViews, so setEventData must run before the row shows a
     * real type.
     */
    UserAction.ActionType eventType;
    private ImageButton removeButton;
    boolean detailsEnabled;
    /**
     * Dialog title for the type picker; it stays null until setTitleEventsPicker is called.
     */
    private String title;

    public UserActionView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds a cancelable dialog that lists the action types as options, each with its localized
     * name and icon. The pick listener gets both this view and the dialog so it can act on the
     * choice and on the dialog.
     */
    final void showTypePicker() {
        final Context context = getContext();
        AlertDialog typePicker = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(true)
                .create();
        UserAction.ActionType[] types = UserAction.ActionType.values();
        OptionListView options = new OptionListView(context);
        List<OptionItem> items = new ArrayList<>();
        // Starting at index 1 leaves out the first declared ActionType constant, and money_income
        // is skipped just below, so neither is offered.
        for (int i = 1; i < types.length; i++) {
            if (types[i] == UserAction.ActionType.money_income) {
                continue;
            }
            items.add(new OptionItem(UserAction.getActionName(context, types[i]), types[i], UserAction.getIconRes(types[i])));
        }
        options.setOptions(items, new ActionTypePickListener(this, typePicker));
        typePicker.setView(options);
        typePicker.show();
    }

    final void showCommentDialog(int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        // The editor starts with the row's current task text, and the confirm listener gets the
        // editor so it can read what was typed.
        CommentCreationView commentView = new CommentCreationView(getContext());
        commentView.setData(taskView.getText().toString());
        dialog.setView(commentView);
        dialog.setPositiveButton(R.string.insertComment,
                new CommentDialogConfirmListener(this, commentView));
        dialog.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));
        dialog.show();
    }

    private void bindListeners() {
        // Computed when the listeners are bound, from initViews and again on attach. Moving the
        // view later does not change the value the listeners hold.
        int mPosition = getPositionInParent() - 1;
        // The task and remove listeners get the position. For a row at index 3 in its parent the
        // value is 2, but in the binding made from the constructor the parent is null, so the
        // value is -1 - 1 = -2.
        taskView.setOnClickListener(new ActionClickListener(this, mPosition));
        actionButton.setOnClickListener(new WorkedDayClickListener(this));
        descriptionView.setOnClickListener(new WorkedDayAltClickListener(this));
        removeButton.setOnClickListener(new ActionSecondaryClickListener(this, mPosition));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding here replaces the listeners made in the constructor, whose position was
        // computed before the row had a parent.
        bindListeners();
    }

    private void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this RelativeLayout
        // and the findViewById calls below can find them.
        inflater.inflate(R.layout.zone_user_action_view, this, true);
        actionButton = (ImageButton) findViewById(R.id.dec_imageButtonAction);
        descriptionView = (TextView) findViewById(R.id.dec_TextViewDescription);
        taskView = (TextView) findViewById(R.id.dec_TextViewTask);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        taskView.setEllipsize(TextUtils.TruncateAt.END);
        removeButton = (ImageButton) findViewById(R.id.dec_imageButtonRemove);
        // The setting is read only once, at construction, so later changes to it do not reach rows
        // that already exist.
        detailsEnabled = AppSettings.getInstance().isPickTaskNewAction();
        bindListeners();
    }

    /**
     * The label and icon both come from eventType. The content description mirrors the label so
     * accessibility services read the action name.
     */
    final void updateViews() {
        Context context = getContext();
        String action = UserAction.getActionName(context, eventType);
        actionButton.setContentDescription(action);
        descriptionView.setSingleLine(true);
        descriptionView.setText(action);
        taskView.setSingleLine(true);
        actionButton.setImageResource(UserAction.getIconRes(eventType));
    }

    /**
     * @return index of this view in its parent, -1 if it has no parent.
     */
    final int getPositionInParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            return parent.indexOfChild(this);
        }
        return -1;
    }

    public void setEventData(String taskText, String taskHint, UserAction.ActionType type) {
        eventType = type;
        taskView.setText(taskText);
        taskView.setHint(taskHint);
        // An unknown type opens the picker at once, and updateViews still runs afterwards with the
        // unknown type.
        if (type == UserAction.ActionType.unknown) {
            showTypePicker();
        }
        updateViews();
    }

    public void setOnDayEventListener(OnDayEventListener dayEventListener) {
        this.dayEventListener = dayEventListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The same listener is also set on the action button and the task view, so touches that
        // land on these children reach it too.
        actionButton.setOnTouchListener(listener);
        taskView.setOnTouchListener(listener);
        super.setOnTouchListener(listener);
    }

    public void setShowDescription(boolean showDescription) {
        // INVISIBLE keeps the task view's space in the layout, unlike GONE, so the row does not
        // shift when it is hidden.
        int visibility = showDescription ? View.VISIBLE : View.INVISIBLE;
        taskView.setVisibility(visibility);
    }

    public void setTitleEventsPicker(String title) {
        this.title = title;
    }

    public interface OnDayEventListener {

        void onDayClick(int position);

        void onDayRemove(int position);

        void onDayComment(int position, String task);

        void onTypeSelected(UserAction.ActionType type);
    }
}
