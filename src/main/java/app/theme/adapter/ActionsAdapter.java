/*
 * Renders one day's user actions in an adapter whose header and footer counts are passed to
 * HeaderFooterAdapter. The layout is chosen by the day type, not per item. Ordinary days show one
 * row per UserAction, while Festive, compensationDay and Holiday show a single special-day card
 * carrying the description. Each holder's bind attaches small click listeners that capture the
 * row's action and position and report taps to the one ActionListener. setActionType swaps the
 * type and description that counting, typing and binding read.
 */
package app.theme.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.NumberFormatter;
import app.ViewUtils;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import jaldanor.studyTime.R;

public class ActionsAdapter extends HeaderFooterAdapter<ActionsAdapter.ActionViewHolder> {


    private List<UserAction> items;

    /**
     * Held weakly so the adapter does not keep the context reachable. get() is called at each bind
     * and may return null once the context has been collected.
     */
    private WeakReference<Context> contextRef;

    private ActionListener listener;

    private WorkedDay.DayType actionType;
    private String description;

    /**
     * Resolved once from theme attributes at construction and used only to colour money income
     * amounts by sign.
     */
    private int positiveColor;
    private int negativeColor;

    public ActionsAdapter(Context context,
                          ActionListener listener,
                          List<UserAction> items,
                          WorkedDay.DayType actionType,
                          String description,
                          int headersItemCount,
                          int footerItemCount) {

        super(headersItemCount, footerItemCount);
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.items = items;
        this.actionType = actionType;
        this.description = description;
        this.positiveColor = ViewUtils.resolveThemeAttribute(context, R.attr.positiveGAP_dark);
        this.negativeColor = ViewUtils.resolveThemeAttribute(context, R.attr.negativeGAP_dark);
    }


    @Override
    public int getViewType(int position) {

        // Every content row gets the same type, chosen by the day type: 3 for Festive,
        // compensationDay and Holiday, 1 for every other value. position is not read.
        switch (actionType) {
            case normalDay:
            case extraFestive:
                return 1;
            case Festive:
            case compensationDay:
            case Holiday:
                return 3;
            default:
                return 1;
        }
    }


    @Override
    public ActionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 inflates the action row and 3 the special-day card. Type 2 and any other value
        // give the empty-message row.
        switch (viewType) {
            case 1:

                itemView = inflater.inflate(R.layout.item_user_action, parent, false);
                return new UserActionViewHolder(itemView);

            case 2:

                itemView = inflater.inflate(R.layout.item_add_action, parent, false);
                return new EmptyViewHolder(itemView);

            case 3:

                itemView = inflater.inflate(R.layout.item_special_day_action, parent, false);
                return new SpecialDayViewHolder(itemView);
            default:

                itemView = inflater.inflate(R.layout.item_add_action, parent, false);
                return new EmptyViewHolder(itemView);
        }
    }


    /**
     * Only stores the values, which take effect the next time counts, types or bindings are read.
     * Rows already shown change only when they are rebound.
     */
    public void setActionType(WorkedDay.DayType actionType, String description) {
        this.actionType = actionType;
        this.description = description;
    }


    @Override
    public void bindContentViewHolder(SimpleViewHolder holder, int position) {
        // Dispatches on the holder class. Only action rows index items, which matches
        // getContentCount returning items.size() for those day types.
        ActionViewHolder viewHolder = (ActionViewHolder) holder;
        if (viewHolder instanceof UserActionViewHolder) {
            UserAction action = items.get(position);
            ((UserActionViewHolder) viewHolder).bind(contextRef.get(), listener, action, positiveColor, negativeColor, position);
        } else if (viewHolder instanceof SpecialDayViewHolder) {
            ((SpecialDayViewHolder) viewHolder).bind(listener, position, description, actionType, contextRef.get());
        } else if (viewHolder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) viewHolder).bind(listener);
        }
    }


    @Override
    public int getContentCount() {
        // A special day has exactly one row whatever items holds. Other types show one row per
        // item, which is zero for an empty list.
        switch (actionType) {
            case Festive:
            case compensationDay:
            case Holiday:
                return 1;
            default:
                return items.size();
        }
    }


    /**
     * Common base so the adapter's generic type covers all three row kinds.
     */
    static class ActionViewHolder extends SimpleViewHolder {

        ActionViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Card for a special day: the comment text shows the day's description and the description
     * text shows the day-type label.
     */
    static class SpecialDayViewHolder extends ActionViewHolder {

        TextView commentText;
        TextView descriptionText;
        View removeButton;

        SpecialDayViewHolder(View itemView) {
            super(itemView);
            this.commentText = itemView.findViewById(R.id.dtc_tvComment);
            this.descriptionText = itemView.findViewById(R.id.dtc_tvDescription);
            this.removeButton = itemView.findViewById(R.id.dtc_imageButtonRemoveActtion);

            View ly_title = itemView.findViewById(R.id.ly_title);
            // Background and text colours are resolved from theme attributes once per holder, not
            // on each bind.
            ly_title.setBackgroundColor(ViewUtils.resolveThemeAttribute(ly_title.getContext(), R.attr.controlBckColorLight));

            View ly_card = itemView.findViewById(R.id.ly_card);
            ly_card.setBackgroundColor(ViewUtils.resolveThemeAttribute(ly_card.getContext(), R.attr.card_background_light));

            descriptionText.setTextColor(ViewUtils.resolveThemeAttribute(descriptionText.getContext(), R.attr.controlTextColor));
        }


        /**
         * Listeners are replaced on every bind so a reused card reports its latest index. The
         * comment triggers onNewAction, the label onItemSelected and remove onReset.
         */
        void bind(ActionListener listener, int index, String description, WorkedDay.DayType actionType, Context context) {
            commentText.setText(description);
            commentText.setHint(UserAction.getCommentHint(context));
            descriptionText.setText(WorkedDay.getDayTypeLabel(context, actionType));
            commentText.setOnClickListener(new SpecialDayCommentClickListener(this, listener, index));
            descriptionText.setOnClickListener(new SpecialDayDescriptionClickListener(this, listener, index));
            removeButton.setOnClickListener(new SpecialDayRemoveClickListener(this, listener, index));
        }
    }


    /**
     * Row for one UserAction showing its time, label, task name, type icon and, for money income,
     * the amount.
     */
    static class UserActionViewHolder extends ActionViewHolder {

        DateFormat timeFormat;
        TextView timeText;
        View actionView;
        ImageButton removeButton;
        TextView taskText;
        TextView descriptionText;
        View taskLayout;
        ImageView iconView;
        TextView incomeText;


        UserActionViewHolder(View itemView) {
            super(itemView);
            // Follows the user's 12- or 24-hour setting, read from the item's context.
            this.timeFormat = android.text.format.DateFormat.getTimeFormat(itemView.getContext());
            this.timeText = itemView.findViewById(R.id.dec_ButtonTime);
            this.actionView = itemView.findViewById(R.id.dec_imageButtonAction);
            this.removeButton = itemView.findViewById(R.id.dec_imageButtonRemoveActtion);
            this.descriptionText = itemView.findViewById(R.id.dec_TextViewDescription);
            this.taskText = itemView.findViewById(R.id.dec_TextViewTask);
            this.taskLayout = itemView.findViewById(R.id.dec_LayoutTask);
            this.iconView = itemView.findViewById(R.id.dec_imageButtonActionIcon);
            this.incomeText = itemView.findViewById(R.id.dec_TextViewMoneyIncome);
        }


        private void setTextColors(int resColor) {
            this.timeText.setTextColor(resColor);
            this.descriptionText.setTextColor(resColor);
        }


        void bind(Context context,
                  ActionListener listener,
                  UserAction action,
                  int positiveColor,
                  int negativeColor,
                  int position) {

            // Rebuilds every field and listener because holders are reused across rows. Each
            // listener captures this action and position.
            String description = action.getLabel(context);
            this.actionView.setContentDescription(description);
            this.descriptionText.setText(description);
            this.timeText.setVisibility(View.INVISIBLE);
            this.removeButton.setVisibility(View.VISIBLE);
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(this.timeFormat.format(action.getTime()));
            // The icon comes from AppSettings for the action's type.
            this.iconView.setImageResource(AppSettings.getInstance().getIconRes(action.getActionType()));
            setTextColors(action.getThemedColor(context));
            this.timeText.setOnClickListener(new UserActionTimeClickListener(this, listener, action, position));
            this.taskLayout.setOnClickListener(new UserActionTaskClickListener(this, action, listener, position));
            this.descriptionText.setOnClickListener(new UserActionDescriptionClickListener(this, listener, action, position));
            this.actionView.setOnClickListener(new UserActionButtonClickListener(this, listener, action, position));
            this.removeButton.setOnClickListener(new IndexedClickListener(this, listener, action, position));

            String taskName = action.getDisplayName(context);

            this.taskText.setText(taskName);

            // Money income shows the formatted amount with a smaller currency symbol rendered from
            // HTML. A value such as -5 takes negativeColor, and zero or more takes positiveColor.
            if (action.getActionType() == UserAction.ActionType.money_income) {
                incomeText.setVisibility(View.VISIBLE);
                float value = action.getMoneyIncomeValue();
                String currencySymbol = AppSettings.getInstance().getCurrencySymbol();
                String decimalsHtml = String.format(Locale.getDefault(),
                        "%s<small> %s</small>", NumberFormatter.formatFloat(value), currencySymbol);
                incomeText.setText(Html.fromHtml(decimalsHtml));
                incomeText.setTextColor((value < 0f) ? negativeColor : positiveColor);
            } else {
                // Hidden for other types so a reused row does not keep an old amount.
                incomeText.setVisibility(View.GONE);
                // Task names starting with "<" or ending with "-" take color_font_default, and
                // every other name takes the dark variant.
                boolean isDefaultTask = taskName.startsWith("<") || taskName.endsWith("-");
                this.taskText.setTextColor(ViewUtils.resolveThemeAttribute(context, isDefaultTask ? R.attr.color_font_default : R.attr.color_font_default_dark));
            }
        }
    }


    /**
     * Message row whose tap reports onPrimaryAction.
     */
    static class EmptyViewHolder extends ActionViewHolder {

        TextView messageText;

        EmptyViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.textViewNoActions);
        }


        void bind(ActionListener listener) {
            messageText.setOnClickListener(new EmptyActionClickListener(this, listener));
        }
    }


    /**
     * Callbacks the rows report to. Among the shown listeners, the action icon and description
     * give onActionOptions, the time gives showTimeEditor, the task area gives editAction or
     * onActionClicked, the empty message gives onPrimaryAction, and the special-day parts give
     * onNewAction, onItemSelected and onReset.
     */
    public interface ActionListener {

        void onPrimaryAction();

        void onActionClicked(UserAction action, int position);

        void onActionDeleted(UserAction action, int position);

        void onActionOptions(UserAction action, int position);

        void showTimeEditor(UserAction action, int adapterPosition, boolean add);

        void editAction(UserAction action, int position);

        void onNewAction(int position);

        void onItemSelected(int position);

        void onReset(int position);
    }
}
