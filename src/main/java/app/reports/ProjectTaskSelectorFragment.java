/*
 * Shows projects and their tasks as one flat RecyclerView list: a project row is followed, when
 * expanded, by its task rows and then a plain Object marker that closes the group. The items list
 * is shared with ProjectSelectorAdapter, so each change to it is followed by a matching notify
 * call. refreshList fills it either from a search term (filterItems) or from the sort mode and
 * expandedProjects (rebuildItems). The sort mode is picked from the floating action menu, saved to
 * AppSettings, and triggers a rebuild. Row clicks come back through ProjectSelectorListener and
 * are passed to the host activity, which onAttach requires to implement
 * OnProjectsSelectorListener.
 */
package app.reports;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.jira.ui.JiraAccountSelectionPresenter;
import app.model.Project;
import app.model.Task;
import app.settings.AppSettings;
import app.settings.ProjectManager;
import app.theme.adapter.ProjectSelectorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import jaldanor.studyTime.R;

public class ProjectTaskSelectorFragment extends SearchableFragment implements ProjectSelectorAdapter.ProjectSelectorListener {
	private static final String TAG = "Ga";

	/**
	 * onCreateView reads these arguments back. The task id is stored only when a project id is
	 * given; together they name a task whose project starts expanded.
	 */
	public static ProjectTaskSelectorFragment newInstance(boolean bManagingProjects, String sProjectId, String sTaskId) {
		final ProjectTaskSelectorFragment fragment = new ProjectTaskSelectorFragment();
		fragment.bManagingProjects = bManagingProjects;
		final Bundle arguments = new Bundle();
		arguments.putBoolean("bManagingProjects", bManagingProjects);
		if (sProjectId != null) {
			arguments.putString("sProjectId", sProjectId);
			arguments.putString("sTaskId", sTaskId);
		}
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Host activity, set in onAttach and cleared in onDetach; most handlers check it for null
	 * before use.
	 */
	OnProjectsSelectorListener listener2;
	String filterText;
	ProjectSelectorAdapter adapter;
	/**
	 * Projects whose task rows are currently shown. rebuildItems and onProjectClick use it to know
	 * whether a project row is followed by tasks and a marker. Created in onCreate, so it exists
	 * before the first refresh.
	 */
	HashSet<Project> expandedProjects;
	private FloatingActionMenu actionMenu;
	private String projectId, taskId;
	/**
	 * Mixed list of Project, Task and plain Object markers. It is the adapter's own list, so its
	 * indexes are adapter positions.
	 */
	private ArrayList<Object> items;
	private JiraAccountSelectionPresenter helper;
	/**
	 * Starts at the saved setting, so setSortMode rebuilds only when the user picks a different
	 * mode.
	 */
	SortMode sortMode = AppSettings.getInstance().getSortProjectsMode();
	private View emptyView;
	private boolean bManagingProjects;

	/**
	 * All four sort buttons share one listener. helper must exist before this runs, because the
	 * adapter is built with its accounts.
	 */
	private void setupViews(View root) {
		emptyView = root.findViewById(R.id.layout_empty_list);
		root.findViewById(R.id.button_deactivate_proyects).setOnClickListener(new ExtraClickListener(this));
		actionMenu = (FloatingActionMenu) root.findViewById(R.id.fam_options_menu);
		final FabClickListener fabClickListener = new FabClickListener(this);
		final FloatingActionButton fab = (FloatingActionButton) actionMenu.findViewById(R.id.fab_show_as_created);
		fab.setOnClickListener(fabClickListener);
		final FloatingActionButton fabSortByName = (FloatingActionButton) actionMenu.findViewById(R.id.fab_sort_by_name);
		fabSortByName.setOnClickListener(fabClickListener);
		final FloatingActionButton fabSortByRecents = (FloatingActionButton) actionMenu.findViewById(R.id.fab_sort_by_use);
		fabSortByRecents.setOnClickListener(fabClickListener);
		final FloatingActionButton fabShowFiniched = (FloatingActionButton) actionMenu.findViewById(R.id.fab_show_finish_projects);
		fabShowFiniched.setOnClickListener(fabClickListener);
		SortMode mode = AppSettings.getInstance().getSortProjectsMode();
		// The switch maps each saved mode to the button that updateMenuIcon maps back to that same
		// mode. setSortMode then sees no change, so no refresh runs before items exists.
		switch (mode) {
			case show_finished_tasks:
				updateMenuIcon(fabShowFiniched);
				break;
			case by_name:
				updateMenuIcon(fabSortByName);
				break;
			case by_last_used:
				updateMenuIcon(fabSortByRecents);
				break;
			default:
				updateMenuIcon(fab);
				break;
		}
		// Created before the adapter, which keeps this same list for the life of the view.
		items = new ArrayList<>();
		final Context context = root.getContext();
		final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new ProjectSelectorAdapter(items, helper.getAccountsById(), projectId, taskId, getContext(), this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Copies the chosen button's colours and icon onto the menu button and derives the mode from
	 * the button id; an id not in the switch falls back to by_creation.
	 */
	void updateMenuIcon(FloatingActionButton fab) {
		actionMenu.close(true);
		actionMenu.setMenuButtonColorNormal(fab.getColorNormal());
		actionMenu.setMenuButtonColorPressed(fab.getColorPressed());
		actionMenu.setMenuButtonColorRipple(fab.getColorRipple());
		SortMode mode = SortMode.by_creation;
		switch (fab.getId()) {
			case R.id.fab_show_finish_projects:
				actionMenu.getMenuIconView().setImageResource(R.drawable.ic_check_box_white_24dp);
				mode = SortMode.show_finished_tasks;
				break;
			case R.id.fab_show_as_created:
				actionMenu.getMenuIconView().setImageResource(R.drawable.ic_format_list_bulleted_white_24dp);
				mode = SortMode.by_creation;
				break;
			case R.id.fab_sort_by_use:
				actionMenu.getMenuIconView().setImageResource(R.drawable.ic_access_time_white_24dp);
				mode = SortMode.by_last_used;
				break;
			case R.id.fab_sort_by_name:
				actionMenu.getMenuIconView().setImageResource(R.drawable.ic_sort_by_alpha_white_24dp);
				mode = SortMode.by_name;
				break;
		}
		setSortMode(mode);
	}

	/**
	 * Not cancelable, so the dialog closes only through Remove, whose listener gets the task, or
	 * through Cancel.
	 */
	void confirmRemoveTask(Task task) {
		new AlertDialog.Builder(getContext())
		               .setTitle(R.string.removeElementConfirmationTitle)
		               .setMessage(R.string.removeElementConfirmation)
		               .setCancelable(false)
		               .setPositiveButton(R.string.remove, new ItemDialogClickListener(this, task))
		               .setNegativeButton(R.string.cancel, new CancelClickListener(this))
		               .show();
	}

	private void setSortMode(SortMode sortMode) {
		if (sortMode != this.sortMode) {
			this.sortMode = sortMode;
			AppSettings.getInstance().setSortProjectsMode(sortMode);
			refreshList();
		}
	}

	/**
	 * Builds items for a search term, ignoring expandedProjects. A project is listed if its
	 * lowercased id contains the term or if any of its tasks match. Only the matching tasks follow
	 * it, then a marker. Example: term "api", project "web" with tasks "api-1" and "ui" gives web,
	 * api-1, marker. A project that matches only by its own id gets no task rows and no marker.
	 */
	private void filterItems(String term) {
		items.clear();
		for (Project p : ProjectManager.getInstance().getProjects()) {
			List<Task> filteredTasks = new ArrayList<>();
			List<Task> tasks = p.getTasksCopy();
			items.removeAll(tasks);
			if (TextUtils.isEmpty(term)) {
				filteredTasks.addAll(tasks);
			} else {
				for (Task t : tasks) {
					if (t.getTaskId().toLowerCase().contains(term)) {
						filteredTasks.add(t);
					}
				}
			}
			if (p.getId().toLowerCase().contains(term) || filteredTasks.size() > 0) {
				items.add(p);
				if (filteredTasks.size() > 0) {
					items.addAll(filteredTasks);
					items.add(new Object());
				}
			}
		}
	}

	/**
	 * Same confirmation flow as for tasks; the Remove listener gets the project.
	 */
	void confirmRemoveProject(Project project) {
		new AlertDialog.Builder(getContext())
		               .setTitle(R.string.removeElementConfirmationTitle)
		               .setMessage(R.string.removeElementConfirmation)
		               .setCancelable(false)
		               .setPositiveButton(R.string.remove, new ConfirmClickListener(this, project))
		               .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
		               .show();
	}

	/**
	 * Does nothing unless the project exists and reports the task removed. The row leaves the list
	 * at once while DeferredTaskDeletion runs on the AsyncTask pool.
	 */
	void removeTask(Task task) {
		Project project = ProjectManager.getInstance().getProject(task.getProjectId());
		if (!(project != null && project.removeTask(task.getTaskId()))) {
			return;
		}
		AsyncTask.execute(new DeferredTaskDeletion(this, task));
		// The same index is used for the list removal and for the adapter notification, so the two
		// stay in step.
		int i = items.indexOf(task);
		items.remove(i);
		adapter.notifyItemRemoved(i);
	}

	/**
	 * Removes the project row and, if it is expanded, its task rows and its marker, then reports
	 * them as one range. The deferred deletion runs only if ProjectManager removed the project,
	 * but the row is taken off the list either way.
	 */
	final void removeProjectFromList(Project project) {
		if (ProjectManager.getInstance().removeProject(project.getId())) {
			AsyncTask.execute(new DeferredProjectDeletion(this, project));
		}
		final int index = items.indexOf(project);
		if (index >= 0) {
			int removedCount = 0;
			if (expandedProjects.contains(project)) {
				final List<Task> tasks = project.getTasksCopy();
				if (tasks != null) {
					final int sizeBefore = items.size();
					items.removeAll(tasks);
					removedCount += sizeBefore - items.size();
				}
				// Once the tasks are gone, the row after the project is its marker unless it is
				// another Project. Example: [P, t1, t2, m, Q] becomes [P, m, Q]; size 3 > 0 + 2,
				// so m goes, and the count is 2 + 1 + 1 = 4 rows from index 0.
				if (items.size() > index + 2 && !(items.get(index + 1) instanceof Project)) {
					items.remove(index + 1);
					removedCount++;
				}
				expandedProjects.remove(project);
			}
			items.remove(index);
			removedCount++;
			adapter.notifyItemRangeRemoved(index, removedCount);
		}
	}

	/**
	 * Returns early if setupViews has not yet created items. show_finished_tasks lists every
	 * project and task; other modes list only active ones. by_name and by_last_used sort projects
	 * and tasks with comparators. by_creation and show_finished_tasks keep the order
	 * ProjectManager returns.
	 */
	private void rebuildItems() {
		if (items == null) {
			return;
		}
		items.clear();
		final List<Project> categories;
		if (sortMode == SortMode.show_finished_tasks) {
			categories = ProjectManager.getInstance().getProjects();
		} else {
			categories = ProjectManager.getInstance().getActiveProjects();
		}
		Comparator<Task> actionComparator = null;
		if (sortMode != SortMode.by_creation && sortMode != SortMode.show_finished_tasks) {
			Collections.sort(categories, new SortComparator(this));
			actionComparator = new ActionSortComparator(this);
		}
		for (Project category : categories) {
			items.add(category);
			if (expandedProjects.contains(category)) {
				// This is the project just added, so its tasks go right after it and the group's
				// marker goes after them at the end.
				int position = items.indexOf(category);
				final List<Task> elements;
				if (sortMode == SortMode.show_finished_tasks) {
					elements = category.getTasksCopy();
				} else {
					elements = category.getActiveTasks();
				}
				if (actionComparator != null) {
					Collections.sort(elements, actionComparator);
				}
				items.removeAll(elements);
				items.addAll(position + 1, elements);
				// a plain Object marks the end of an expanded project's tasks
				items.add(new Object());
			}
		}
		// The list always ends with one more marker, after the last project or group.
		items.add(new Object());
	}

	/**
	 * Clears the pick-task flag before closing the host activity.
	 */
	final void cancelSelection() {
		AppSettings.getInstance().setPickTaskNewAction(false);
		getActivity().finish();
	}

	/**
	 * Does nothing once the activity is gone or finishing. A non-empty filterText takes precedence
	 * over the sort mode and expansion state. The empty view shows only when not managing projects
	 * and when there are no projects at all.
	 */
	final void refreshList() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (filterText != null && filterText.length() != 0) {
			filterItems(filterText);
		} else {
			rebuildItems();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (emptyView != null) {
			emptyView.setVisibility(!bManagingProjects && ProjectManager.getInstance().getProjectCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Reads the row just above position. A Task or a Project gives its project id; any other row
	 * gives null, and the host is not called.
	 */
	@Override public void onAddTaskClick(int position) {
		final Object holder = items.get(position - 1);
		String projectId = null;
		if (holder instanceof Task) {
			projectId = ((Task) holder).getProjectId();
		} else if (holder instanceof Project) {
			projectId = ((Project) holder).getId();
		}
		if (listener2 != null && !TextUtils.isEmpty(projectId)) {
			listener2.onFilterApplied(projectId);
		}
	}

	/**
	 * Toggles expansion in place instead of rebuilding the list. Expanding with index 2 and three
	 * tasks inserts rows 3 to 5 plus a marker at 6, and notifies the range (3, 4). Tasks are
	 * sorted only for by_name and by_last_used.
	 */
	@Override
	public void onProjectClick(Project project) {
		Log.d(TAG, "onProjectClicked() " + (project != null ? project.getId() : "null"));
		if (project == null) {
			return;
		}
		fireListener();
		int index = items.indexOf(project);
		final boolean bNewState = !expandedProjects.contains(project);
		List<Task> elements;
		if (sortMode == SortMode.show_finished_tasks) {
			elements = project.getTasksCopy();
		} else {
			elements = project.getActiveTasks();
		}
		if (elements == null) {
			elements = new ArrayList<>();
		}
		if (bNewState) {
			if (sortMode != SortMode.by_creation && sortMode != SortMode.show_finished_tasks) {
				Collections.sort(elements, new ActionSortComparatorB(this));
			}
			items.addAll(index + 1, elements);
			items.add(index + 1 + elements.size(), new Object());
			adapter.notifyItemRangeInserted(index + 1, elements.size() + 1);
			expandedProjects.add(project);
		} else {
			// After the tasks are removed, the group's marker sits right after the project row,
			// which is why index + 1 is removed. This relies on elements matching what was
			// inserted on expand.
			items.removeAll(elements);
			items.remove(index + 1);
			adapter.notifyItemRangeRemoved(index + 1, elements.size() + 1);
			expandedProjects.remove(project);
		}
	}

	@Override
	public void onTaskClick(Task task, int position) {
		Log.d(TAG, "onProjectClicked() " + (task != null ? task.getTaskId() : "null"));
		// When managing projects, the task is handed back as a selection. Otherwise it is first
		// saved through saveProjectUpdate and then opened by the host.
		if (bManagingProjects) {
			listener2.onTaskSelected(task);
		} else {
			ProjectManager.getInstance().saveProjectUpdate(task, getContext());
			if (listener2 != null && task != null) {
				listener2.onTaskOpened(task);
			}
		}
	}

	/**
	 * Builds a popup from the options menu titled with the project or task id. Any holder that is
	 * not a Project is treated as a Task.
	 */
	@Override
	public void onItemAction(Object holder, int position) {
		final FragmentActivity context = getActivity();
		if (context == null) {
			return;
		}
		final Menu menu = new MenuBuilder(context);
		getActivity().getMenuInflater().inflate(R.menu.menu_project_task_options, menu);
		String title;
		if (holder instanceof Project) {
			title = ((Project) holder).getId();
		} else {
			title = ((Task) holder).getTaskId();
		}
		menu.findItem(R.id.menu_title).setTitle(title);
		// Shown as an expanded bottom-sheet list. The click listener keeps the holder, so the
		// chosen action knows which row it targets.
		final com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder actionMenu = new com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder(context);
		actionMenu.expandOnStart(true);
		actionMenu.setMode(com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder.MODE_LIST);
		actionMenu.setMenu(menu);
		actionMenu.setItemTextColor(Color.GRAY);
		actionMenu.setItemClickListener(new ActionMenuItemListener(this, holder));
		actionMenu.createDialog().show();
	}

	/**
	 * Ignores position and tells the host the selection is finished.
	 */
	@Override public void onAddProjectClick(int position) {
		listener2.onSelectionDone();
	}

	@Override public int getTitleResId() {
		if (bManagingProjects) {
			return R.string.projectManager;
		}
		return R.string.selectProyectTask;
	}

	/**
	 * Returns a new listener on each call, each bound to this fragment.
	 */
	@Override public SearchView.OnQueryTextListener getQueryListener() {
		return new SearchQueryListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement OnProjectsSelectorListener fails at once
		// with a RuntimeException.
		if (context instanceof OnProjectsSelectorListener) {
			listener2 = (OnProjectsSelectorListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnProjectsSelectorFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		expandedProjects = new HashSet<>();
	}

	/**
	 * Order matters here: arguments and the preselected expanded project come first, then helper,
	 * then setupViews (which needs helper), then the first refresh. bManagingProjects is read from
	 * the arguments because they survive when the system recreates the fragment, and the field set
	 * in newInstance does not.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_projects_tasks_selector, container, false);
		final Bundle arguments = getArguments();
		if (arguments != null) {
			this.bManagingProjects = getArguments().getBoolean("bManagingProjects", false);
			this.projectId = arguments.getString("sProjectId", null);
			this.taskId = arguments.getString("sTaskId", null);
			if (this.projectId != null && this.taskId != null) {
				final Project category = ProjectManager.getInstance().getProject(this.projectId);
				if (category != null && category.getTaskById(this.taskId) != null) {
					//The item must appear as opened
					expandedProjects.add(category);
				}
			}
		}
		helper = new JiraAccountSelectionPresenter(getActivity());
		setupViews(root);
		refreshList();
		return root;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener2 = null;
	}

	/**
	 * Rebuilds on each resume so that project and task changes made elsewhere appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	/**
	 * show_finished_tasks is both a filter and an order: it shows all projects and tasks in
	 * creation order.
	 */
	public enum SortMode {
		by_name, by_last_used, by_creation, show_finished_tasks;
	}

	public interface OnProjectsSelectorListener {

		void onProjectSelected(Project category);

		void onTaskSelected(Task item);

		void onFilterApplied(String filterText);

		void onTaskOpened(Task item);

		void onSelectionDone();
	}
}
