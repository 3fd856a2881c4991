/*
 * Shows and edits the events of one day. A DayEditPresenter handles loading, saving, undo and
 * dialogs for the list, while this fragment fills the day's header and collapses or expands that
 * header as the event list scrolls. onCreateView reads the date from the arguments, then initViews
 * finds the views, builds the presenter for that date and attaches the click, scroll and change
 * listeners. Scrolling goes through onEventsScrolled, which shares mutable padding and layout-size
 * state with shrinkHeader and expandHeader. Lifecycle and menu callbacks forward to the presenter,
 * and several of them do so without a null check, so they rely on onCreateView having run.
 */
package app.reports;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import app.model.WorkedDay;
import app.report.DayEditPresenter;
import app.settings.AppSettings;
import app.CalendarHelper;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.custom.WorkedDayView;

public class EditEventsFragment extends BaseFragment  {
    private static final String TAG = "y";

    private RecyclerView eventsList;

    private Date selectedDate;
    TextView todayLabel;
    private WorkedDayView workedDayView;
    private View rightArrow;
    private MenuItem undoItem;

    DayEditPresenter eventsController;
    private LinearLayout titleContainer;

    private TextView targetLabel;
    private TextView dayTypeLabel;
    private TextView dayCommentLabel;
    private View dayTypeLayout;
    private View dayCommentLayout;

    private ImageButton pasteButton;
    private ImageButton copyButton;
    private LinearLayout copyPasteContainer;

    /**
     * Current top padding of the title row. It shrinks to 0 and grows back to titleTopPaddingFull
     * as the list scrolls.
     */
    private int titleTopPadding;
    /**
     * Current top padding of the list. It is lowered or raised by exactly what the header gives up
     * or takes back, so the list follows the header.
     */
    private int listTopPadding;

    private View targetLayout;
    private int workedViewMaxTopMargin;
    private int workedViewMinTopMargin;
    private int workedViewMaxHeight;
    private int workedViewMinHeight;

    private View emptyListView;

    /**
     * Full title padding read from resources, kept as the upper bound when expanding and as the
     * divisor for the copy/paste fade ratio.
     */
    private int titleTopPaddingFull;

    public EditEventsFragment() {
        // Required empty public constructor
    }

    /**
     * The date travels as epoch millis under "lDateTime". A null date leaves the key out, and
     * onCreateView then keeps the current time.
     */
    public static EditEventsFragment newInstance(Date eventDate) {
        EditEventsFragment fragment = new EditEventsFragment();
        Bundle bundle = new Bundle();
        if (eventDate != null) {
            bundle.putLong("lDateTime", eventDate.getTime());
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initViews(View view) {
        this.todayLabel = (TextView) view.findViewById(R.id.TEA_textViewDateToday);
        this.workedDayView = (WorkedDayView) view.findViewById(R.id.TEA_workedDayView);
        this.workedDayView.setBackgroundResource(R.drawable.control_background_light);

        // The presenter is built with selectedDate, so onCreateView must set the date before
        // calling initViews.
        eventsController = new DayEditPresenter(getActivity(), selectedDate, workedDayView, true);

        this.eventsList = (RecyclerView) view.findViewById(R.id.reciclerView_events);
        this.eventsController.setRecyclerView(eventsList);

        this.eventsController.setObserver(new ChangeObserver(this));
        ScrollListener scrollListener = new ScrollListener(this);

        this.eventsList.removeOnScrollListener(scrollListener);
        this.eventsList.addOnScrollListener(scrollListener);

        this.rightArrow = view.findViewById(R.id.imageViewRightArrow);

        this.copyButton = (ImageButton) view.findViewById(R.id.tea_btnCopy);
        this.copyButton.setOnClickListener(new CopyDayClickListener(this));
        this.pasteButton = (ImageButton) view.findViewById(R.id.tea_btnPaste);
        this.pasteButton.setOnClickListener(new PasteDayClickListener(this));

        emptyListView = view.findViewById(R.id.textView_fragment_edit_events_empty_list);

        this.titleContainer = (LinearLayout) view.findViewById(R.id.ly_titleContainer);
        this.copyPasteContainer = (LinearLayout) view.findViewById(R.id.ly_copyPasteContainer);

        Resources resources = getResources();
        // Header limits in pixels: the title padding starts at its full value, and the minimum
        // height of the worked-day view is half the maximum (for example 200 gives 100).
        this.titleTopPadding = resources.getDimensionPixelSize(R.dimen.padding_top_edit_events_title);
        this.titleTopPaddingFull = this.titleTopPadding;
        this.listTopPadding = resources.getDimensionPixelSize(R.dimen.padding_top_edit_events_list);
        this.workedViewMaxHeight = resources.getDimensionPixelSize(R.dimen.height_edit_events_worked_view);
        this.workedViewMinHeight = this.workedViewMaxHeight / 2;
        this.workedViewMaxTopMargin = resources.getDimensionPixelOffset(R.dimen.padding_vert_edit_events_worked_view);
        this.workedViewMinTopMargin = resources.getDimensionPixelOffset(R.dimen.padding_vert_min_edit_events_worked_view);

        this.dayTypeLabel =  (TextView) view.findViewById(R.id.textView_dayType);
        this.dayCommentLabel = (TextView) view.findViewById(R.id.textView_dayComment);
        this.dayCommentLayout = view.findViewById(R.id.layout_dayComment);
        this.dayCommentLayout.setOnClickListener(new DayCommentClickListener(this));
        this.dayTypeLayout = view.findViewById(R.id.layout_dayType);
        this.dayTypeLayout.setOnClickListener(new DayTypeClickListener(this));

        this.targetLabel = (TextView) view.findViewById(R.id.textView_target);
        this.targetLayout = view.findViewById(R.id.layout_target);
        this.targetLayout.setOnClickListener(new TargetClickListener(this));
    }

    /**
     * Fills the header from the given day: date label, right arrow (hidden for a pending day),
     * copy/paste icons and, for normal or extra-festive days only, the type, comment and target
     * rows.
     */
    void bindDay(WorkedDay day) {
        this.todayLabel.setText(day.getDayLabel());
        this.rightArrow.setVisibility(day.isPendingDay()?View.INVISIBLE:View.VISIBLE);
        updateCopyPasteButtons();

        if (!(day.isNormalDay() || day.isExtraFestive() )) {
            this.dayTypeLayout.setVisibility(View.GONE);
            this.dayCommentLayout.setVisibility(View.GONE);
            this.targetLayout.setVisibility(View.GONE);
        } else {
            this.dayTypeLayout.setVisibility(View.VISIBLE);
            this.dayCommentLayout.setVisibility(View.VISIBLE);
            this.targetLayout.setVisibility(View.VISIBLE);
            String dayType = getString(day.getDayType() == WorkedDay.DayType.normalDay ? R.string.normalDay: R.string.markAsFestiveExtra);
            this.dayTypeLabel.setText(dayType);
            String comment = day.getComment();
            // The comment is shown between dashes, and a null or empty comment shows the
            // insert-comment prompt instead; for example "Lunch" becomes "-Lunch-".
            comment = "-"  + (comment == null || comment.length() == 0?getString(R.string.insertComment):comment) + "-";
            this.dayCommentLabel.setText(comment);
            this.targetLabel.setText(CalendarHelper.formatLabeledDurationHtml(day.getTargetTime(), "", getString(R.string.target)));
        }

        // The empty-list hint is based on the presenter's current day, not on the day passed in,
        // and shows only for a normal day with no entries.
        WorkedDay workedDay = this.eventsController.getDay();
        if (workedDay.isNormalDay() && workedDay.isEmptyNormal()){
            this.emptyListView.setVisibility(View.VISIBLE);
        }
        else {
            this.emptyListView.setVisibility(View.GONE);
        }

    }

    /**
     * Applies a scroll delta to the header and returns whether the header changed. A positive dy
     * shrinks the header, and a negative dy expands it only when headerExpansionAllowed is true.
     * Each call changes only one header stage, and the list's top padding moves by the amount that
     * stage used. For example, with dy 30 and title padding 20, shrinkHeader uses 20, the list
     * padding drops by 20, and the other 10 is dropped.
     */
    final boolean onEventsScrolled(int dy, boolean headerExpansionAllowed) {
        int dyList = 0;
        Log.d(TAG,"onScrolledEvents() " + dy);

        if (dy > 0) {
            dyList = shrinkHeader(dy);
        } else {
            if (headerExpansionAllowed) {
                dyList = expandHeader(dy);
            }
        }

        if (dyList != 0) {
            // When expanding, dyList is negative, so this subtraction increases the list padding.
            this.listTopPadding -= dyList;
            this.eventsList.setPadding(
                    this.eventsList.getPaddingLeft(),
                    this.listTopPadding,
                    this.eventsList.getPaddingRight(),
                    this.eventsList.getPaddingBottom());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undoes shrinkHeader in reverse order for a negative dy: first the worked view's top margin
     * up to its maximum, then its height up to its maximum, then the title padding up to its full
     * value. The margin moves by half of dy, and the amount used is doubled. For example, dy -10
     * with margin 4 and maximum 12 gives a margin of 9 and dyList -10. Integer division makes dy
     * -1 leave the margin unchanged, so the height stage is tried next.
     */
    private int expandHeader(int dy) {
        int dyList;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.workedDayView.getLayoutParams();

        int sourceValue = layoutParams.topMargin;
        layoutParams.topMargin = Math.min(this.workedViewMaxTopMargin, layoutParams.topMargin - (dy / 2));
        dyList = (sourceValue - layoutParams.topMargin) * 2;

        if (dyList == 0) {
            sourceValue = layoutParams.height;
            layoutParams.height = Math.min(this.workedViewMaxHeight, layoutParams.height - dy);
            dyList = sourceValue - layoutParams.height;
        }
        if (dyList == 0) {
            sourceValue = this.titleTopPadding;
            this.titleTopPadding = Math.min(sourceValue - dy, this.titleTopPaddingFull);
            if (sourceValue != this.titleTopPadding) {
                this.titleContainer.setPadding(0, this.titleTopPadding, 0, 0);
                // The ratio goes from 0 (title collapsed) to 1 (full padding). It sets the opacity
                // of the copy/paste buttons, and they are hidden at 0.
                float ratio = ((float) this.titleTopPadding) / ((float) this.titleTopPaddingFull);
                this.copyPasteContainer.setAlpha(0.2F + ratio);
                this.copyPasteContainer.setVisibility((ratio > 0) ? View.VISIBLE : View.INVISIBLE);
                dyList = sourceValue - this.titleTopPadding;
            }
        } else {
            // The layout params are applied again only when the margin or height stage used the
            // delta.
            this.workedDayView.setLayoutParams(layoutParams);
        }
        return dyList;
    }

    /**
     * Shrinks in the order title padding to 0, then worked view height to its minimum, then top
     * margin to its minimum, and returns the pixels used by the first stage that could move.
     */
    private int shrinkHeader(int dy) {
        int dyList;
        int sourceValue = this.titleTopPadding;
        this.titleTopPadding = Math.max(sourceValue - dy, 0);
        if (sourceValue != this.titleTopPadding) {
            dyList = sourceValue - this.titleTopPadding;
            this.titleContainer.setPadding(0, this.titleTopPadding, 0, 0);
            float ratio = ((float)this.titleTopPadding) / ((float)this.titleTopPaddingFull);
            this.copyPasteContainer.setAlpha(0.2F + ratio);
            this.copyPasteContainer.setVisibility((ratio > 0)?View.VISIBLE:View.INVISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.workedDayView.getLayoutParams();
            sourceValue = layoutParams.height;
            // For example, a height of 200 with a minimum of 100 and dy 30 becomes 170, and dyList
            // is 30.
            layoutParams.height = Math.max(this.workedViewMinHeight, layoutParams.height - dy);
            dyList = sourceValue - layoutParams.height;

            if (dyList == 0) {
                sourceValue = layoutParams.topMargin;
                layoutParams.topMargin = Math.max(this.workedViewMinTopMargin, layoutParams.topMargin - (dy / 2));
                // The margin moves by half of dy and the used amount is doubled; for example dy 7
                // lowers the margin by 3 and reports 6.
                dyList = (sourceValue - layoutParams.topMargin) * 2;
            }

            this.workedDayView.setLayoutParams(layoutParams);
        }

        return dyList;
    }



    final void showDayCommentDialog() {
        this.eventsController.showCommentDialog( null, -1);

    }

    final void editTargetTime() {
        this.eventsController.setTargetTime();
    }

    final void showDayTypeHelp() {
        this.eventsController.showHelpDialog();
    }

    /**
     * The paste button is visible, and the copy icon shows its selected form, only while
     * AppSettings holds a backup date. The method does nothing before initViews has found the
     * buttons.
     */
    final void updateCopyPasteButtons() {
        if (this.pasteButton != null && this.copyButton != null) {
            if (AppSettings.getInstance().getBackupDate() != null) {
                this.pasteButton.setVisibility(View.VISIBLE);
                this.copyButton.setImageResource(R.drawable.ic_content_copy_selected_black_24px);
            } else {
                this.pasteButton.setVisibility(View.INVISIBLE);
                this.copyButton.setImageResource(R.drawable.ic_content_copy_black_24dp);
            }
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_actions_page_title;
    }

    /**
     * Calls the presenter's saveChanges and reports full screen when that call returns false.
     */
    @Override
    public boolean isFullScreen() {
        return !this.eventsController.saveChanges();
    }

    /**
     * Triggers the presenter's primary action. It does nothing before the presenter exists.
     */
    public void saveChanges() {
        if (this.eventsController != null) {
            this.eventsController.onPrimaryAction();
        }
    }



    /**
     * Allows leaving when no presenter exists yet. Otherwise the presenter decides.
     */
    public boolean canExit() {
        if (this.eventsController == null) {
            return true;
        } else {
            return this.eventsController.canLeave();
        }

    }

    public void refreshButtons() {
        updateCopyPasteButtons();
    }

    /**
     * Every activity result is also passed to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.eventsController != null) {
            this.eventsController.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * The undo item starts hidden and is handed to the presenter, so its visibility is controlled
     * there.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.undoItem = menu.findItem(R.id.MnuOpcUndo);
        if (this.eventsController != null && this.undoItem != null) {
            this.eventsController.setMenuItem(this.undoItem);
            this.undoItem.setVisible(false);
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_events, container, false);

        setHasOptionsMenu(true);
        // Defaults to now and is replaced by the argument date when one is present.
        this.selectedDate = new Date();

        Bundle bundle = getArguments();
        if (bundle.containsKey("lDateTime")) {
            this.selectedDate.setTime(bundle.getLong("lDateTime"));
        }

        initViews(view);
        // The DelayedLoadRunnable is posted to the new root view and runs after onCreateView
        // returns.
        view.post(new DelayedLoadRunnable(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Observers are cleared before the view is torn down.
        this.eventsController.clearObservers();
        super.onDestroyView();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Undo discards the presenter's pending changes.
		if (item.getItemId() == R.id.MnuOpcUndo ) {
            this.eventsController.discardChanges(getView());
            return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}



    @Override
    public void onResume() {
        super.onResume();
        // The day is reloaded each time the fragment resumes.
        this.eventsController.reloadDay(false);
    }

}
