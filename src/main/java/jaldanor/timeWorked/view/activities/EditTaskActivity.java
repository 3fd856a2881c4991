/*
 * Screen that creates a task in a project or edits an existing one, holding the form's values in
 * package-visible fields that the listener classes write back into. onCreate resolves the project
 * and optional task from the intent extras, seeds the fields, then runs setupViews before
 * refreshList, because refreshList notifies the adapter that setupViews creates. Every callback
 * that edits a value sets changed, which makes a back press ask before leaving. validateName gates
 * the floating save button. save either inserts a new task or updates the stored one, and closes
 * the screen only on success.
 */
package jaldanor.timeWorked.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import app.KeyboardUtils;
import app.MathUtils;
import app.form.model.FormField;
import app.form.model.Option;
import app.form.view.PreferenceAdapter;
import app.model.Project;
import app.model.Task;
import app.settings.ProjectManager;
import app.jira.model.JiraItem;
import app.jira.ui.JiraTaskPresenter;
import app.jira.accounts.JiraProjectSelectorDialog;

import java.util.ArrayList;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * Activity que permite crear o editar los detalles de una tarea.
 */
public class EditTaskActivity extends BaseActivity
        implements JiraProjectSelectorDialog.OnProjectSelectedListener {

    /**
     * Name of the task, which also serves as its identifier within a project and is what
     * validateName checks for clashes.
     */
    String taskId;
    String description;
    Project project;
    String phase;
    int color;
    boolean finished;
    boolean inProgress;
    /**
     * Set by the form callbacks and cleared at the end of onCreate, so the screen starts with no
     * unsaved edits.
     */
    boolean changed = false;
    String jiraAvatarUrl;
    String jiraId;
    /**
     * Stays null together with jiraId and jiraAvatarUrl while the task has no Jira link.
     */
    Integer jiraAccount;
    private List<FormField> items;
    private PreferenceAdapter adapter;
    private FloatingActionButton saveButton;
    /**
     * The stored task when editing; it stays null for a new task until save inserts one.
     */
    private Task task;
    /**
     * Project and name the task had when the screen opened; validateName uses them to recognise
     * the task's own name, and the update uses them to find the stored row.
     */
    private String projectId;
    private String originalTaskId;
    private JiraTaskPresenter jiraTaskPresenter;

    /**
     * The task extra is added only when editing; without sTaskId, onCreate treats the screen as
     * creating a new task.
     */
    public static void start(Activity activity, String projectId, String task) {
        Intent intent = new Intent(activity, EditTaskActivity.class);
        intent.putExtra("sProjectId", projectId);
        if (task != null) {
            intent.putExtra("sTaskId", task);
        }
        activity.startActivity(intent);
    }

    private void showSnackbar(String messsage, int length) {
        Snackbar.make(findViewById(R.id.content), messsage, length).show();
    }

    void loadJiraTasks(int accountId, String projectKey) {
        jiraTaskPresenter.loadTasks(projectKey, accountId);
    }


    /**
     * Applies a Jira issue to the form: the summary becomes the task name and the sprint name
     * becomes the phase. A null item clears only the Jira link and keeps the name and phase. It
     * does not set changed.
     */
    void loadTask(JiraItem item) {
        if (item == null) {
            jiraId = null;
            jiraAvatarUrl = null;
            jiraAccount = null;
        } else {
            taskId = item.getSummary();
            jiraId = item.getKey();
            jiraAvatarUrl = item.getAvatarUrl();
            jiraAccount = item.getPosition();
            phase = item.getSprintName();
        }
        refreshList();
    }

    /**
     * Stores the flag, sets the toolbar's primary action to the same state, and re-runs
     * validateName so the floating save button reflects the current name.
     */
    final void setProcessing(boolean state) {
        inProgress = state;
        setPrimaryEnabled(state);
        validateName();
    }

    /**
     * Disabling dims the button to half opacity and removes its click listener instead of
     * disabling the view, so taps then do nothing.
     */
    private void setSaveEnabled(boolean state) {
        if (state) {
            saveButton.setAlpha(1.0f);
            saveButton.setOnClickListener(new SaveClickListener(this));
        } else {
            saveButton.setAlpha(0.5f);
            saveButton.setOnClickListener(null);
        }
    }

    private void setupViews() {
        // The adapter wraps the same items list that refreshList clears and refills in place, so
        // items must exist before this runs.
        adapter = new PreferenceAdapter(this, items, 0, 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        saveButton = (FloatingActionButton) findViewById(R.id.fab);
        setSaveEnabled(true);
        ImageView imageView = (ImageView) findViewById(R.id.imageViewHeadIcon);
        imageView.setImageResource(R.drawable.ic_playlist_add_check_white_24dp);
        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarOffsetListener(this));
        setPrimaryAction(R.drawable.ic_save_white_24dp, new ToolbarSaveClickListener(this));
        // The toolbar save action starts disabled; setProcessing is what changes it.
        setPrimaryEnabled(false);
    }

    final void save() {
        boolean saved;
        // New task: addTask creates it in memory and insertIntoDatabase persists it. If persisting
        // fails, the task is removed from the project again and task is reset to null, so the next
        // attempt inserts afresh.
        if (task == null) {
            task = project.addTask(taskId, description, phase, color, project.getPrice());

            if (task != null) {
                task.setJiraTask(jiraId);
                task.setJiraAvatarUrl(jiraAvatarUrl);
                task.setJiraAccount(jiraAccount);
                saved = task.insertIntoDatabase(this);
                if (!saved) {
                    project.removeTask(taskId);
                    task = null;
                }
            } else {
                saved = false;
            }
        } else {
            // Edits go into a temporary Task first, so the in-memory task is changed only after
            // updateInDatabase succeeds for the row found by originalTaskId and projectId.
            Task taskTmp = new Task(taskId, description, phase, project, color);
            taskTmp.setFinished(finished);
            taskTmp.setJiraTask(jiraId);
            taskTmp.setJiraAvatarUrl(jiraAvatarUrl);
            taskTmp.setJiraAccount(jiraAccount);

            saved = taskTmp.updateInDatabase(this, originalTaskId, projectId);
            if (saved) {
                task.setTaskId(taskId);
                task.setDescription(description);
                task.setColor(color);
                task.setFinished(finished);
                task.setPhase(phase);
                task.setJiraTask(jiraId);
                task.setJiraAvatarUrl(jiraAvatarUrl);
                task.setJiraAccount(jiraAccount);
            }
            // The task was moved to another project
            if (!(!saved || task.getProjectId().equals(project.getId()))) {
                saved = ProjectManager.getInstance().updateProject(this, task, project.getId());
            }
        }
        // On success the screen closes; on failure a short error snackbar appears and the edits
        // stay in the form.
        if (saved) {
            finish();
        } else {
            showSnackbar(getString(R.string.error), Snackbar.LENGTH_SHORT);
        }

    }

    /**
     * Rebuilds every row from the fields in this order: header, name, description, project, phase,
     * color, then finished only when editing, and the Jira link only when the project has a Jira
     * account and a non-empty Jira project.
     */
    final void refreshList() {
        items.clear();
        FormField item = new FormField(getString(R.string.task),
                "", FormField.FieldType.section);
        items.add(item);
        item = new FormField(getString(R.string.id), taskId, FormField.FieldType.text);
        // Running validateName here shows its error under the name row and also updates the save
        // button.
        item.convertedText = validateName();
        item.callback = new TaskNameListener(this);
        items.add(item);
        item = new FormField(getString(R.string.description), description, FormField.FieldType.text);
        item.callback = new DescriptionListener(this);
        items.add(item);
        List<Option> options = new ArrayList<>();
        List<Project> projects = ProjectManager.getInstance().getProjects();
        int size = projects.size();
        for (int i = 0; i < size; ++i) {
            Project p = projects.get(i);
            options.add(new Option(p.getId(), p.getId()));
        }
        item = new FormField(getString(R.string.project), project.getId(), options);
        item.callback = new ProjectListener(this);
        items.add(item);

        item = new FormField(getString(R.string.fase), phase, FormField.FieldType.text);
        item.callback = new PhaseListener(this);
        // The phase field offers ProjectManager's sorted ids as its choices.
        item.setItems(ProjectManager.getInstance().getSortedIds());
        items.add(item);

        item = new FormField(getString(R.string.color),
                color);
        item.callback = new ColorListener(this);
        items.add(item);

        if (task != null) {
            item = new FormField(getString(R.string.finished),
                    finished ? "true" : "false",
                    FormField.FieldType.bool_value);
            item.callback = new FinishedListener(this);
            items.add(item);
        }

        if (project.getJiraAccount() != null && project.getJiraProject() != null && project.getJiraProject().length() > 0) {
            item = new FormField(getString(R.string.jira_id),
                    (jiraId != null) ? jiraId : getString(R.string.link_with_jira),
                    FormField.FieldType.action);
            item.setCallback(new TaskUpdateCallback(this));
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns an error message, and enables saving only when the message is empty. A name fails
     * when it is empty or another task in the selected project already uses it. Example: editing
     * task_3 in its original project and keeping the name passes, even though getTaskById finds
     * task_3.
     */
    final String validateName() {
        String message;
        // True when the name still belongs to the task being edited
        boolean taskIsRepeated = project.getId().equals(projectId)
                && taskId.equals(originalTaskId);


        if (taskId == null || taskId.length() == 0 || (!taskIsRepeated && project.getTaskById(taskId) != null)) {
            message = getString(R.string.errorNameTask);
        } else {
            message = "";
        }
        setSaveEnabled(message.length() == 0);
        return message;
    }

    @Override
    public void onProjectSelected(JiraItem item) {
        loadTask(item);
    }

    @Override
    public android.support.v4.app.Fragment getCurrentFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Jira presenter gets the first chance at results; only those it does not consume
        // reach the base class.
        if (!jiraTaskPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, a dialog offers to cancel or leave; otherwise the screen closes at
        // once.
        if (changed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.changes_not_saved);
            builder.setMessage(R.string.leave_confirmation_changes_not_saved);
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            builder.setPositiveButton(R.string.leave, new FinishDialogListener(this));
            builder.create().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_proyect_task);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        jiraTaskPresenter = new JiraTaskPresenter(this);
        jiraTaskPresenter.setObserver(new TaskUpdateObserver(this));

        Bundle arguments = getIntent().getExtras();
        projectId = arguments.getString("sProjectId");
        project = ProjectManager.getInstance().getProject(projectId);
        originalTaskId = arguments.getString("sTaskId");
        // An unknown project id gives a null project, and the screen then closes before any views
        // are set up.
        if (originalTaskId != null && project != null) {
            task = project.getTaskById(originalTaskId);
        }
        if (project == null) {
            finish();
            return;
        }

        items = new ArrayList<>();
        if (task == null) {
            // Find the first free default name
            int number = project.getTaskCount() + 1;
            while (true) {
                taskId = getString(R.string.task) + "_" + String.valueOf(number);
                if (project.getTaskById(taskId) == null) {
                    break;
                }
                ++number;
            }
            description = "";
            color = MathUtils.randomColor();
            finished = false;
            phase = "";
            this.jiraId = null;
            this.jiraAvatarUrl = null;
            this.jiraAccount = null;
        } else {
            color = task.getColor();
            taskId = task.getTaskId();
            description = task.getDescription();
            finished = task.isFinished();
            phase = task.getPhase();
            this.jiraId = task.getJiraTask();
            this.jiraAvatarUrl = task.getJiraAvatarUrl();
            this.jiraAccount = task.getJiraAccount();
        }
        setupViews();
        refreshList();
        KeyboardUtils.hideKeyboard(this, null);
        // Cleared last so that nothing done during setup counts as an unsaved edit.
        changed = false;
    }
}
