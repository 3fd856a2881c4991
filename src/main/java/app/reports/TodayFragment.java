/*
 * Drives the today screen: an analog clock, six action buttons, a running timer, a current-action
 * details row and a worked-day view, all backed by a DayEditPresenter. bindViews looks up the
 * views, wires the button listeners, creates a fresh presenter bound to the worked-day view and
 * sizes the layout. It runs when the view is created and again on each configuration change, which
 * re-inflates the layout inside the same rootLayout. updateDay repaints the buttons, timer and
 * details from a WorkedDay, highlighting the current action and starting the one-second tick while
 * work is in progress. The listener and runnable helpers created here all receive this fragment.
 */
package app.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.CalendarHelper;
import app.DisplayHelper;
import app.ViewUtils;
import app.model.Period;
import app.model.UserAction;
import app.model.WorkedDay;
import app.report.DayEditPresenter;
import app.settings.AppSettings;
import app.settings.CoinsManager;
import jaldanor.common.views.AnalogicClockView;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.custom.DualImageView;
import jaldanor.timeWorked.view.custom.WorkedDayView;

public class TodayFragment extends BaseFragment {
    private static final String TAG = "hb";
    private static final String NFC_ACTION_TO_ADD_KEY = "nfcActionToAdd";
    private AnalogicClockView clockView;

    private ViewGroup workingButton;
    private ViewGroup coffeeButton;
    private ViewGroup lunchButton;
    private ViewGroup stopButton;
    private ViewGroup travelButton;
    TextView chronoText;
    private ViewGroup otherButton;
    DayEditPresenter presenter;
    private WorkedDayView workedDayView;
    /**
     * Null until the first startTimer call; only that call schedules a tick, and later ones just
     * refresh the timestamp.
     */
    Long lastTickTime;
    private TextView actionDetailsText;
    private View actionDetailsContainer;
    private View actionButtonsLayout;
    FrameLayout rootLayout;
    /**
     * Size of the layout captured in bindViews; adjustLayout passes it to measure when the buttons
     * row reports no height yet.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Time so far in the current action type while work is in progress; null otherwise.
     */
    Long currentActionTime;

    void updateDay(WorkedDay workedDay) {
        Activity activity = getActivity();
        // The theme colour lookup below needs a live activity, so updates arriving after it
        // finishes are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The clock label is the day's date as a two-digit day and abbreviated month in the device
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        clockView.setText(dateFormat.format(workedDay.getDate()), ViewUtils.resolveThemeAttribute(activity, R.attr.color_font_coloured_text));
        // Every button is first reset to the plain background and normal scale, so only the
        // current action stays highlighted after the switch.
        workingButton.setBackgroundResource(R.drawable.selector_button_action);
        workingButton.setScaleX(1.0f);
        workingButton.setScaleY(1.0f);
        coffeeButton.setBackgroundResource(R.drawable.selector_button_action);
        coffeeButton.setScaleX(1.0f);
        coffeeButton.setScaleY(1.0f);
        lunchButton.setBackgroundResource(R.drawable.selector_button_action);
        lunchButton.setScaleX(1.0f);
        lunchButton.setScaleY(1.0f);
        this.stopButton.setBackgroundResource(R.drawable.selector_button_action);
        this.stopButton.setScaleX(1.0f);
        this.stopButton.setScaleY(1.0f);
        travelButton.setBackgroundResource(R.drawable.selector_button_action);
        travelButton.setScaleX(1.0f);
        travelButton.setScaleY(1.0f);
        this.otherButton.setBackgroundResource(R.drawable.selector_button_action);
        this.otherButton.setScaleX(1.0f);
        this.otherButton.setScaleY(1.0f);
        // Icons come from settings per action type; the other button shows sports and doctor
        // together until one of them is current.
        AppSettings settings = AppSettings.getInstance();
        ((ImageView) coffeeButton.getChildAt(0)).setImageResource(settings.getIconRes(UserAction.ActionType.coffeTime));
        ((ImageView) lunchButton.getChildAt(0)).setImageResource(settings.getIconRes(UserAction.ActionType.mealTime));
        ((ImageView) travelButton.getChildAt(0)).setImageResource(settings.getIconRes(UserAction.ActionType.traveling));
        ((DualImageView) this.otherButton.getChildAt(0)).setDualImageResources(settings.getIconRes(UserAction.ActionType.sports), settings.getIconRes(UserAction.ActionType.doctor));
        UserAction.ActionType currentActionType = workedDay.getCurrentActionType();
        View view = null;
        // Any other type leaves view null, so no button is highlighted; endDay highlights the stop
        // button.
        switch (currentActionType) {
            case working:
                view = this.workingButton;
                break;
            case coffeTime:
                view = coffeeButton;
                break;
            case mealTime:
                view = lunchButton;
                break;
            case traveling:
                view = travelButton;
                break;
            // Sports and doctor share the other button, so the active one replaces the dual icon
            // with its own.
            case sports:
                ((DualImageView) otherButton.getChildAt(0)).setImageResource(settings.getIconRes(UserAction.ActionType.sports));
                view = otherButton;
                break;
            case doctor:
                ((DualImageView) otherButton.getChildAt(0)).setImageResource(settings.getIconRes(UserAction.ActionType.doctor));
                view = otherButton;
                break;
            case endDay:
                view = this.stopButton;
                break;
        }

        // The current button gets the inverted background and is enlarged by 20%.
        if (view != null) {
            view.setBackgroundResource(R.drawable.selector_button_action_inverted);
            view.setScaleX(1.2f);
            view.setScaleY(1.2f);
        }

        // While the presenter reports work, the timer shows the current type's time on one 20dip
        // line and the tick starts. Otherwise it is blank, set to two lines at 14dip, and
        // currentActionTime is cleared.
        boolean isPreviousTimer = presenter.isWorking();
        if (isPreviousTimer) {
            currentActionTime = workedDay.getTimeOfTypeNow(currentActionType);
            chronoText.setText(CalendarHelper.formatDurationHtml(currentActionTime));
            chronoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            chronoText.setLines(1);
            startTimer();
        } else {
            clearSelection();
            chronoText.setText("");
            chronoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            chronoText.setLines(2);
        }
        // adjustLayout reruns only when the details row actually changes visibility, since its
        // task-selector space depends on the same working state.
        if (!isPreviousTimer) {
            if (actionDetailsContainer.getVisibility() != View.GONE) {
                actionDetailsContainer.setVisibility(View.GONE);
                adjustLayout();
            }
        } else {
            if (actionDetailsContainer.getVisibility() != View.VISIBLE) {
                actionDetailsContainer.setVisibility(View.VISIBLE);
                adjustLayout();
            }
            UserAction currentAction = workedDay.getCurrentAction();
            // No current action leaves the details text empty.
            String displayName = currentAction != null ? currentAction.getDisplayName(getContext()) : null;
            actionDetailsText.setText(displayName);
        }
    }

    void startAction(UserAction.ActionType actionType) {
        presenter.addActionNow(actionType);
    }

    // Sizes the clock and the button margins to the screen height that is left.
    private void adjustLayout() {
        int adHeight;
        int taskSelectorHeight;
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxClockHeight = (int) getResources().getDimension(R.dimen.height_max_clock_view_today_fragment);
        int minClockHeight = (int) getResources().getDimension(R.dimen.height_min_clock_view_today_fragment);
        int minSpace = (int) getResources().getDimension(R.dimen.height_min_space_between_view_today_fragment);
        int workedViewHeight = (int) getResources().getDimension(R.dimen.height_today_fragment_worked_view);
        // A 50dp ad banner height is reserved unless the coins grace period is active.
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            adHeight = DisplayHelper.toPixels(50, displayMetrics);
        } else {
            adHeight = 0;
        }
        // Available height is the screen height less the DisplayHelper density bucket value and
        // the action bar height.
        int densityBucketSize = (displayMetrics.heightPixels - DisplayHelper.getDensityBucketSize(displayMetrics)) - DisplayHelper.getActionBarHeight(getContext());
        int measuredHeight = this.actionButtonsLayout.getMeasuredHeight();
        // A freshly bound row may not be measured yet, so it is measured with the size captured in
        // bindViews.
        if (measuredHeight == 0) {
            this.actionButtonsLayout.measure(this.viewWidth, this.viewHeight);
            measuredHeight = this.actionButtonsLayout.getMeasuredHeight();
        }
        // The task selector height plus 20dp is reserved only while working.
        if (presenter.isWorking()) {
            taskSelectorHeight = ((int) getResources().getDimension(R.dimen.fragment_today_height_task_selector)) + DisplayHelper.toPixels(20, displayMetrics);
        } else {
            taskSelectorHeight = 0;
        }
        // Landscape only toggles visibility. The clock's parent hides when half the space left
        // after the ad and two minimum gaps is under the minimum clock height. The details row
        // hides when nothing remains after the task selector and buttons.
        if (landscape) {
            int landscapeSpace = (densityBucketSize - adHeight) - (minSpace * 2);
            if (landscapeSpace / 2 < minClockHeight) {
                ((View) clockView.getParent()).setVisibility(View.GONE);
            }
            if (landscapeSpace - taskSelectorHeight - measuredHeight <= 0) {
                actionDetailsContainer.setVisibility(View.GONE);
            }
        } else {
            // Example: 1000 px available, a 150 px ad, a 200 px worked view, no task selector and
            // a 250 px button row leave freeSpace 400; with minSpace 30, clockSpace is 400 - 120 =
            // 280.
            int freeSpace = (((densityBucketSize - adHeight) - workedViewHeight) - taskSelectorHeight) - measuredHeight;
            int clockSpace = freeSpace - (minSpace * 4);
            // With minClockHeight 150 and maxClockHeight 250, 280 passes and the clock gets 250.
            // The margins are (400 - 250) / 4 = 37 by integer division, and the buttons use 37
            // minus 10dp.
            if (clockSpace > minClockHeight) {
                int clockHeight = Math.min(maxClockHeight, clockSpace);
                int margin = (freeSpace - clockHeight) / 4;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, clockHeight);
                layoutParams.setMargins(0, margin, 0, margin);
                clockView.setLayoutParams(layoutParams);
                clockView.setVisibility(View.VISIBLE);
                margin = margin - DisplayHelper.toPixels(10, displayMetrics);
                LinearLayout.LayoutParams actionLayoutParams = (LinearLayout.LayoutParams) this.actionButtonsLayout.getLayoutParams();
                actionLayoutParams.setMargins(0, margin, 0, margin);
                this.actionButtonsLayout.setLayoutParams(actionLayoutParams);
            } else {
                // With too little room the clock is hidden and the space goes to margins. For
                // example, freeSpace 200 gives 50: the worked-day view gets a top margin of 75 and
                // a bottom margin of 50, and the buttons get a bottom margin of 50 minus 10dp.
                LinearLayout.LayoutParams layoutParams2;
                int margin = freeSpace / 4;
                clockView.setVisibility(View.GONE);
                layoutParams2 = (LinearLayout.LayoutParams) workedDayView.getLayoutParams();
                layoutParams2.setMargins(0, (int) (((double) margin) * 1.5d), 0, margin);
                workedDayView.setLayoutParams(layoutParams2);
                margin = margin - DisplayHelper.toPixels(10, displayMetrics);
                LinearLayout.LayoutParams actionLayoutParams2 = (LinearLayout.LayoutParams) this.actionButtonsLayout.getLayoutParams();
                actionLayoutParams2.setMargins(0, 0, 0, margin);
                this.actionButtonsLayout.setLayoutParams(actionLayoutParams2);
            }
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.todayPageTitle;
    }

    /**
     * Acts on the day's last action by passing index actionCount - 1. With the pick-task setting
     * on and that action being working, it calls editAction; otherwise it calls onActionClicked.
     * With no day or no current action it does nothing.
     */
    final void toggleWorking() {
        UserAction currentAction;
        WorkedDay day = presenter.getDay();
        if (day != null) {
            currentAction = day.getCurrentAction();
            if (currentAction != null) {
                if (AppSettings.getInstance().isPickTaskNewAction() && currentAction.getActionType() == UserAction.ActionType.working) {
                    presenter.editAction(currentAction, day.getActionCount() - 1);
                } else {
                    presenter.onActionClicked(currentAction, day.getActionCount() - 1);
                }
            }
        }
    }

    private void startTimer() {
        if (lastTickTime == null) {
            scheduleRefresh();
        }
        lastTickTime = System.currentTimeMillis();
    }

    private void clearSelection() {
        currentActionTime = null;
    }

    final void scheduleRefresh() {
        // Posts one TimerTickRunnable a second later on a Handler tied to the calling thread's
        // looper.
        new Handler().postDelayed(new TimerTickRunnable(this), 1000L);
    }

    public View getWorkedDayView() {
        return workedDayView;
    }

    /**
     * A non-empty NFC action name is stored in the arguments and added by onCreateView once the
     * views are bound; otherwise the bundle stays empty.
     */
    public static TodayFragment newInstance2(String nfcMessage) {
        TodayFragment todayFragment = new TodayFragment();
        Bundle bundle = new Bundle();
        if (nfcMessage != null && nfcMessage.length() > 0) {
            bundle.putString(NFC_ACTION_TO_ADD_KEY, nfcMessage);
            Log.d(TAG, "newInstance() nfcMessage " + nfcMessage);
        }
        todayFragment.setArguments(bundle);
        return todayFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        presenter.onResult(requestCode, resultCode, intent);
    }

    /**
     * The layout is rebuilt for the new configuration inside the same rootLayout, so the fragment
     * keeps its view while the content is replaced.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Observers of the old presenter are cleared because bindViews below creates a new
        // presenter.
        if (presenter != null) {
            presenter.clearObservers();
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The existing frame's root view only supplies layout parameters for inflation, since
            // the new view is not attached to it; this relies on the frame already holding a
            // child.
            View rootView = rootLayout != null ? rootLayout.getChildAt(0).getRootView() : null;
            if (rootLayout == null) {
                rootLayout = new FrameLayout(activity);
            }
            View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_today, (ViewGroup) rootView, false);
            bindViews(inflate);
            rootLayout.removeAllViews();
            rootLayout.addView(inflate);
            // The new presenter reloads the day, the clock restarts and a tick is scheduled before
            // the buttons are repainted from the reloaded day.
            presenter.reloadDay(true);
            clockView.start();
            scheduleRefresh();
            updateDay(presenter.getDay());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is wrapped in a FrameLayout so onConfigurationChanged can swap the
        // content while the returned view stays the same.
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        bindViews(view);
        rootLayout = new FrameLayout(getContext());
        rootLayout.addView(view);
        // Any pending date and period in settings are cleared when the view is created.
        AppSettings.getInstance().setPendingDate((Date) null, (Period) null);
        if (getArguments() != null) {
            String nfcAction = getArguments().getString(NFC_ACTION_TO_ADD_KEY);
            if (!TextUtils.isEmpty(nfcAction)) {
                presenter.addActionByName(nfcAction);
            }
        }
        // RefreshListRunnable runs later from the frame's message queue, after this method has
        // returned.
        rootLayout.post(new RefreshListRunnable(this));
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // Observers are cleared before the view is torn down, as in onConfigurationChanged.
        presenter.clearObservers();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // The clock stops while paused; onResume restarts it after reloading the day.
        clockView.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.reloadDay(true);
        clockView.start();
    }

    /**
     * Each call binds a new view tree and replaces the presenter, so observers on the previous
     * presenter must already be cleared.
     */
    private void bindViews(View view) {
        // The view has just been inflated and not yet laid out, so these sizes are still 0 here.
        this.viewHeight = view.getHeight();
        this.viewWidth = view.getWidth();
        this.actionButtonsLayout = view.findViewById(R.id.linearLayoutActionButtons);
        this.chronoText = (TextView) view.findViewById(R.id.textMainChrono);
        this.workingButton = (ViewGroup) view.findViewById(R.id.imgButtonWorking);
        this.coffeeButton = (ViewGroup) view.findViewById(R.id.imgButtonCoffee);
        this.lunchButton = (ViewGroup) view.findViewById(R.id.imgButtonLunch);
        this.stopButton = (ViewGroup) view.findViewById(R.id.imgButtonStop);
        this.travelButton = (ViewGroup) view.findViewById(R.id.imgButtonTravel);
        this.otherButton = (ViewGroup) view.findViewById(R.id.imgButtonOther);
        this.clockView = (AnalogicClockView) view.findViewById(R.id.analogic_clock);
        this.actionDetailsContainer = view.findViewById(R.id.layoutCurrentActionDetailsContainer);
        this.actionDetailsText = (TextView) view.findViewById(R.id.textCurrentActionDetailsValue);
        clockView.setColors(ViewUtils.resolveThemeAttribute(getContext(), R.attr.color_border_cards), ViewUtils.resolveThemeAttribute(getContext(), R.attr.color_clock_view_dials));
        workingButton.setOnClickListener(new WorkingButtonListener(this));
        coffeeButton.setOnClickListener(new CoffeeButtonListener(this));
        lunchButton.setOnClickListener(new MealButtonListener(this));
        stopButton.setOnClickListener(new EndDayButtonListener(this));
        travelButton.setOnClickListener(new TravelButtonListener(this));
        otherButton.setOnClickListener(new PanelActionClickListener(this));
        this.workedDayView = (WorkedDayView) view.findViewById(R.id.workedDayView);
        // The presenter is bound to the worked-day view and gets ObservedUpdateListener as its
        // observer.
        this.presenter = new DayEditPresenter(getActivity(), null, this.workedDayView, false);
        this.presenter.setObserver(new ObservedUpdateListener(this));
        this.actionDetailsContainer.setOnClickListener(new ButtonClickListener(this));
        // adjustLayout runs last because it reads the bound views and asks the new presenter
        // whether work is in progress.
        adjustLayout();
    }
}
