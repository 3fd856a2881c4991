/*
 * Shows the projects report for one period as cards in a RecyclerView. It starts from the date and
 * Period stored by createArguments, or from now and week when they are absent. onCreateView builds
 * the ProjectsReport model with a load callback and an observer, then the views. refreshData
 * copies the model's title and project cards into the adapter's list. A title tip is shown on the
 * next refresh after each markTitlePending, and observers are cleared in onDestroyView.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.Period;
import app.report.ProjectsReport;
import app.settings.NamedView;
import app.theme.adapter.ReportCardAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jaldanor.studyTime.R;

public class ReportsFragment extends BaseFragment implements DateSource {
	private static final String TAG = ReportFragment.class.getSimpleName();
	private ReportCardAdapter adapter;
	private TextView titleView;
	private Date date;
	private List<NamedView> items;
	private RecyclerView recyclerView;
	/**
	 * Set by markTitlePending and cleared by the next refreshData, so each request shows the tip
	 * once.
	 */
	private boolean scrollPending;
	ProjectsReport reportModel;

	/**
	 * The view mode is stored only together with a date, so a null date gives empty arguments and
	 * the defaults of now and week.
	 */
	public static Bundle createArguments(Date currentStartDate, Period viewMode) {
		Bundle args = new Bundle();
		if (currentStartDate != null) {
			args.putLong("lDateTime", currentStartDate.getTime());
			args.putString("sViewMode", viewMode.toString());
		}
		return args;
	}

	private void setupViews(final View root) {
		final Context context = getContext();
		items = new ArrayList<>();
		titleView = (TextView) root.findViewById(R.id.textView_title);
		root.findViewById(R.id.layout_change_report_level_container).setOnClickListener(new ReportLevelClickListener(this));
		recyclerView = ((RecyclerView) root.findViewById(R.id.recyclerView));
		adapter = new ReportCardAdapter(getActivity(), items, 0, context.getResources()
		                                                                  .getDimensionPixelSize(R.dimen.fragment_charts_insert_bottom_list));
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Replaces the contents in place because the adapter holds this same list object; assigning a
	 * new list would leave it showing the old one.
	 */
	final void refreshData() {
		titleView.setText(reportModel.getTitle());
		items.clear();
		items.addAll(reportModel.getProjectCards());
		adapter.notifyDataSetChanged();
		if (scrollPending) {
			scrollPending = false;
			reportModel.showTipOnce(titleView, items.get(0).getView());
		}
	}

	@Override public void markTitlePending() {
		scrollPending = true;
	}

	@Override public int getTitleResId() {
		return R.string.projects;
	}

	@Override public Date getCurrentDate() {
		return date;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootContainer = inflater.inflate(R.layout.fragment_reports, container, false);
		final Bundle extras = getArguments();
		date = new Date();
		Period viewMode = Period.week;
		// The stored name must match a Period constant exactly, since Enum.valueOf is
		// case-sensitive.
		if (extras.containsKey("sViewMode")) {
			viewMode = Enum.valueOf(Period.class, extras.getString("sViewMode"));
		}
		if (extras.containsKey("lDateTime")) {
			date.setTime(extras.getLong("lDateTime"));
		}
		final ReportsUpdateObserver observer = new ReportsUpdateObserver(this);
		reportModel = new ProjectsReport(getActivity(), this.date, viewMode, new LoadedRefreshCallback(this));
		reportModel.setObserver(observer);
		setupViews(rootContainer);
		// The cards come with the first refresh, once the model has loaded (LoadedRefreshCallback).
		titleView.setText(reportModel.getTitle());
		return rootContainer;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super, so model updates stop calling refreshData once the views are torn
		// down.
		reportModel.clearObservers();
		super.onDestroyView();
	}
}
