/*
 * Screen that hosts the project and task list fragment and routes its callbacks: picking a task
 * returns it to the caller, while the other callbacks open the project or task editors. The
 * caller's current task comes in as the sProjectId and sTaskId extras, which onCreate passes with
 * bManagingProjects to the fragment's factory. The options menu wires its search view to whatever
 * fragment sits in fragment_container, which must implement SearchableFragment.
 */
package jaldanor.timeWorked.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import app.model.Project;
import app.model.Task;
import app.reports.ProjectTaskSelectorFragment;
import app.reports.SearchableFragment;
import jaldanor.studyTime.R;

/**
 * Hosts ProjectTaskSelectorFragment. Picking a task returns RESULT_OK with the extras idProject
 * and idTask; with the extra bManagingProjects the list manages projects and tasks instead.
 */
public class ProjectsSelectorActivity extends BaseActivity implements ProjectTaskSelectorFragment.OnProjectsSelectorListener {

    /**
     * A null task opens the list with nothing preselected.
     */
    public static void startForResult(Activity activity, Task task, int requestCode) {
        Intent intent = new Intent(activity, ProjectsSelectorActivity.class);
        // Without a task neither extra is set, so onCreate reads null ids for the fragment.
        if (task != null) {
            intent.putExtra("sProjectId", task.getProjectId());
            intent.putExtra("sTaskId", task.getTaskId());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_main must contain both toolbar and fragment_container, which the code below and
        // getCurrentFragment look up.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second list.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // bManagingProjects defaults to false when the extra is absent.
            ProjectTaskSelectorFragment fragment = ProjectTaskSelectorFragment.newInstance(
                    intent.getBooleanExtra("bManagingProjects", false),
                    intent.getStringExtra("sProjectId"), intent.getStringExtra("sTaskId"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    /** The search box filters the list; opening a project clears it. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The cast fails if the fragment in the container does not implement SearchableFragment.
        SearchableFragment fragment = (SearchableFragment) getCurrentFragment();
        searchView.setOnQueryTextListener(fragment.getQueryListener());
        // setQuery with submit true passes the empty query on to the fragment's query listener, so
        // the filter is cleared as well as the box.
        fragment.setListener(() -> searchView.setQuery("", true));
        return true;
    }

    /** Edit a project. */
    @Override
    public void onProjectSelected(Project project) {
        EditProjectActivity.start(this, project);
    }

    /** Edit a task. */
    @Override
    public void onTaskSelected(Task task) {
        EditTaskActivity.start(this, task.getProjectId(), task.getTaskId());
    }

    /** Add a task to the project with this id. */
    @Override
    public void onFilterApplied(String projectId) {
        EditTaskActivity.start(this, projectId, null);
    }

    /** The task picked: return it. */
    @Override
    public void onTaskOpened(Task task) {
        // The result keys idProject and idTask differ from the sProjectId and sTaskId keys that
        // startForResult sends.
        Intent data = new Intent();
        data.putExtra("idProject", task.getProjectId());
        data.putExtra("idTask", task.getTaskId());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** Add a project. */
    @Override
    public void onSelectionDone() {
        EditProjectActivity.start(this, null);
    }
}
