/*
 * Shows a list of chart report cards for one date and Period, which default to the current time
 * and a week when the arguments lack them. A ReportChartPresenter built in onCreateView loads the
 * cards. updateItems takes a loaded list, refills the adapter's list and hides the progress bar.
 * Store changes reach a DayChangeObserver registered for both days and years. Orientation picks a
 * one-column list or a two-column grid, and a configuration change reloads everything.
 * onDestroyView unregisters the store observers and clears the presenter's observers.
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

import app.model.Period;
import app.report.ReportChartPresenter;
import app.settings.NamedView;
import app.settings.WorkedTimeStore;
import app.theme.adapter.ReportCardAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import jaldanor.studyTime.R;

public class ChartsReportFragment extends BaseFragment implements DateSource {
    private static final String TAG = ReportFragment.class.getSimpleName();
    /**
     * Report date, built in onCreateView from lDateTime; the same object is handed to the
     * presenter and returned by getCurrentDate.
     */
    Date date;
    ReportChartPresenter reportController;
    private ReportCardAdapter adapter;
    private Observer dataObserver;
    private List<NamedView> items;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Set by markTitlePending and consumed by the next updateItems, which then shows the
     * presenter's one-time tip.
     */
    private boolean pendingTitleUpdate;
    ProgressBar progressBar;

    // Builds the arguments bundle holding the date and the view mode
    public static Bundle createArguments(Date date, Period view_mode) {
        Bundle arguments = new Bundle();
        if (date != null) {
            arguments.putLong("lDateTime", date.getTime());
            arguments.putString("sViewMode", view_mode.toString());
        }
        return arguments;
    }

    private void initViews(View rootView) {
        Context context = getContext();
        items = new ArrayList<>();
        dataObserver = new DayChangeObserver(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_loaging);
        titleView = (TextView) rootView.findViewById(R.id.textView_title);
        rootView.findViewById(R.id.layout_change_report_level_container).setOnClickListener(new ChartsReportLevelClickListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new ReportCardAdapter(getActivity(), items, 0, context.getResources().getDimensionPixelSize(R.dimen.fragment_charts_insert_bottom_list));
        setLayoutForOrientation(getResources().getConfiguration().orientation);
        recyclerView.setAdapter(adapter);
    }

    void updateItems(List<NamedView> itemList) {
        // An empty list before refilling marks a first load, which runs the layout animation;
        // because onConfigurationChanged clears items, a reload after rotation animates again.
        boolean firstLoad = items.size() == 0;
        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
        if (firstLoad) {
            recyclerView.scheduleLayoutAnimation();
        }
        if (pendingTitleUpdate) {
            pendingTitleUpdate = false;
            // The tip is anchored on the title and on the first card's view, so this branch
            // expects at least one item in the new list.
            reportController.showTipOnce(titleView, items.get(0).getView());
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, which is why one variable can hold either
     * manager.
     */
    private void setLayoutForOrientation(int orientationMode) {
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        // Portrait gives a single-column list. Any other value gives a two-column grid.
        if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView = this.recyclerView;
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            recyclerView = this.recyclerView;
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    private void updateTitle() {
        titleView.setText(reportController.getTitle());
    }

    @Override
    public void markTitlePending() {
        pendingTitleUpdate = true;
    }

    @Override
    public Date getCurrentDate() {
        return date;
    }

    @Override
    public int getTitleResId() {
        return R.string.Charts;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing first leaves the progress bar over an empty list and makes the next updateItems
        // count as a first load.
        items.clear();
        setLayoutForOrientation(newConfig.orientation);
        progressBar.setVisibility(View.VISIBLE);
        reportController.loadViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        Bundle arguments = getArguments();
        // Each default is overwritten only when its key is present; getArguments must not be null
        // here.
        date = new Date();
        Period view_mode = Period.week;
        if (arguments.containsKey("sViewMode")) {
            view_mode = Enum.valueOf(Period.class, arguments.getString("sViewMode"));
        }
        if (arguments.containsKey("lDateTime")) {
            date.setTime(arguments.getLong("lDateTime"));
        }
        ChartsListUpdateObserver fullyLoadedObserver = new ChartsListUpdateObserver(this);
        // The presenter must exist before updateTitle, which asks it for the title text, and
        // before the level container click can reach it.
        reportController = new ReportChartPresenter(getActivity(), date, view_mode, new RefreshHandlerCallback(this));
        reportController.setObserver(fullyLoadedObserver);
        initViews(rootView);
        updateTitle();
        progressBar.setVisibility(View.VISIBLE);
        WorkedTimeStore.getInstance().addDayObserver(dataObserver);
        WorkedTimeStore.getInstance().addYearObserver(dataObserver);
        // Posted to run later on the UI thread, once this method has returned and the view is
        // attached.
        rootView.post(new ViewLayoutRunnable(this, rootView));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both registrations made in onCreateView are undone here so the store stops calling into
        // a destroyed view.
        WorkedTimeStore.getInstance().removeDayObserver(dataObserver);
        WorkedTimeStore.getInstance().removeYearObserver(dataObserver);
        reportController.clearObservers();
        super.onDestroyView();
    }
}
