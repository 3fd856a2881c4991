/*
 * Report screen that shows one period around a date as a list of cards built by
 * ReportCardsBuilder. onCreateView reads the date and period from the arguments, creates the
 * presenter with a reload callback and a list observer, wires the views, subscribes one observer
 * to day and year changes in WorkedTimeStore, and posts a first action that runs after the method
 * returns. Cards come back through ListUpdateObserver into setItems, which refills the single
 * items list the adapter holds. onDestroyView undoes both store subscriptions and the presenter's
 * observers, matching what onCreateView set up.
 */
package app.reports;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import app.model.Period;
import app.model.ReportKind;
import app.report.ReportCardsBuilder;
import app.settings.NamedView;
import app.settings.WorkedTimeStore;
import app.theme.adapter.ReportCardAdapter;
import jaldanor.studyTime.R;

public class ReportFragment extends BaseFragment implements DateSource {
    /**
     * Package-private so YearChangeObserver can read its year; the presenter is built with this
     * same Date object.
     */
    Date                 currentDate;
    private ReportKind           reportMode;
    ReportCardsBuilder presenter;
    ProgressBar          progressBar;
    private RecyclerView recyclerView;
    private ReportCardAdapter adapter;
    private List<NamedView>                 items;
    private TextView                        titleText;
    /**
     * Set by markTitlePending; the next setItems clears it and asks the presenter to show its tip
     * once.
     */
    private boolean                         titlePending;
    private Observer                        dataObserver;

    /**
     * Both keys are stored only when date is non-null, so a null date gives an empty bundle and
     * onCreateView falls back to now and week; viewMode must be non-null whenever date is.
     */
    public static Bundle createArguments(Date date, Period viewMode) {
        Bundle information = new Bundle();
        if (date != null) {
            information.putLong("lDateTime", date.getTime());
            information.putString("sViewMode", viewMode.toString());
        }
        return information;
    }

    private void initViews(View mainView) {
        Context context = getContext();
        items = new ArrayList<>();
        // One observer serves both the day and the year subscriptions made in onCreateView.
        dataObserver = new YearChangeObserver(this);

        progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar_loaging);
        titleText = (TextView) mainView.findViewById(R.id.textView_title);

        View layoutChangeLevel = mainView.findViewById(R.id.layout_change_report_level_container);
        layoutChangeLevel.setOnClickListener(new CardsReportLevelClickListener(this));

        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);

        // The adapter wraps the same items list, so setItems must change that list in place; the
        // last argument is a bottom inset taken from dimens.
        adapter = new ReportCardAdapter(getActivity(), items, 0,
                context.getResources().getDimensionPixelSize(R.dimen.fragment_reports_insert_bottom_list));


        // Needs recyclerView, so it comes after the view lookup.
        updateLayoutManager(getResources().getConfiguration().orientation);

        recyclerView.setAdapter(adapter);
    }

    void setItems(List<NamedView> cards) {
        // Checked before the refill: the layout animation runs only when the list goes from empty
        // to filled, as on first load or after a rotation has cleared it.
        boolean emptyList = items.size() == 0;

        items.clear();
        items.addAll(cards);
        adapter.notifyDataSetChanged();

        if (emptyList) {
            recyclerView.scheduleLayoutAnimation();
        }

        progressBar.setVisibility(View.GONE);

        if (titlePending) {
            titlePending = false;

            // The tip is given the title view and the first card's view, so the delivered list
            // must be non-empty while a title is pending.
            presenter.showTipOnce(titleText, items.get(0).getView());
        }
    }

    private void updateLayoutManager(int orientation) {
        // Portrait uses one column; any other orientation value, including undefined, gets a
        // two-column grid.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
    }

    final void updateTitle() {
        titleText.setText(presenter.getTitle());
    }

    @Override
    public void markTitlePending() {
        titlePending = true;
    }

    @Override
    public Date getCurrentDate() {
        return currentDate;
    }

    @Override
    public int getTitleResId() {
        return R.string.Inform;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing first makes the next setItems count as empty-to-filled, so the layout animation
        // replays after rotation.
        items.clear();
        updateLayoutManager(newConfig.orientation);

        presenter.loadViews();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View informView = inflater.inflate(R.layout.fragment_reports, container, false);
        Bundle argumentss = getArguments();
        currentDate = new Date();
        reportMode = ReportKind.time;
        Period viewMode = Period.week;
        // A missing sViewMode keeps week; a present value must match a Period constant name or
        // valueOf throws.
        if (argumentss.containsKey("sViewMode")) {
            viewMode = Period.valueOf(argumentss.getString("sViewMode"));
        }
        // Without lDateTime the screen opens at the current time.
        if (argumentss.containsKey("lDateTime")) {
            currentDate.setTime(argumentss.getLong("lDateTime"));
        }
        ListUpdateObserver listUpdateObserver = new ListUpdateObserver(this);
        presenter = new ReportCardsBuilder(getActivity(), currentDate, viewMode, new RefreshCallback(this));
        presenter.setObserver(listUpdateObserver);
        initViews(informView);
        updateTitle();
        progressBar.setVisibility(View.VISIBLE);
        // Subscribed here and removed in onDestroyView, so each view lifetime adds exactly one
        // pair.
        WorkedTimeStore.getInstance().addDayObserver(dataObserver);
        WorkedTimeStore.getInstance().addYearObserver(dataObserver);
        // Posting defers the presenter's first header action until after onCreateView returns and
        // the view is attached.
        informView.post(new ReportLoadRunnable(this, informView));
        return informView;
    }

    @Override
    public void onDestroyView() {
        WorkedTimeStore.getInstance().removeDayObserver(dataObserver);
        WorkedTimeStore.getInstance().removeYearObserver(dataObserver);
        presenter.clearObservers();
        super.onDestroyView();
    }
}
