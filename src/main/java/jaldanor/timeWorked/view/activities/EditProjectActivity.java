/*
 * Creates or edits a Project through a list of form rows. start passes the project id, and
 * onCreate either loads that project or proposes a free default name of the form "<project>_N".
 * Row callbacks write the package-visible fields, and validateName gates the save buttons.
 * saveProject either creates through ProjectManager, removing the project again if writing fails,
 * or saves a new Project instance under the original name and copies the values into the loaded
 * one only on success. Jira linking runs through JiraAccountSelectionPresenter; its results are
 * routed by onActivityResult, and a chosen item reaches applyJiraIssue through onProjectSelected,
 * which rebuilds the form.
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

import app.MathUtils;
import app.form.model.FormField;
import app.form.view.PreferenceAdapter;
import app.jira.accounts.JiraProjectSelectorDialog;
import app.jira.model.JiraItem;
import app.jira.ui.JiraAccountSelectionPresenter;
import app.model.Project;
import app.settings.AppSettings;
import app.settings.ProjectManager;

import java.util.ArrayList;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * Edit project properties.
 * <p/>
 */

public class EditProjectActivity extends BaseActivity implements JiraProjectSelectorDialog.OnProjectSelectedListener {

    /**
     * Doubles as the project id: it is read from getId and written back with setId.
     */
    String name;
    String description;
    Float price;
    private Integer jiraNumber;
    int color;
    boolean finished;
    /**
     * The id received in the intent, or null for a new project. It lets validateName accept an
     * unchanged name and tells saveWithName which stored record to replace.
     */
    private String originalName;
    private String jiraId;
    private String jiraLink;
    /**
     * Null means create mode in saveProject and hides the finished row.
     */
    private Project project;

    private PreferenceAdapter adapter;
    private List<FormField> items;
    private FloatingActionButton fab;
    private JiraAccountSelectionPresenter jiraHelper;

    /**
     * Reset at the end of onCreate and read by onBackPressed to decide whether to ask before
     * leaving.
     */
    boolean changed = false;
    boolean saveEnabled;

    /**
     * A null project sends no extra, so the screen opens in create mode. No result is expected
     * back.
     */
    public static void start(Activity activity, Project project) {
        Intent starter = new Intent(activity, EditProjectActivity.class);
        if (project != null)
            starter.putExtra("sProjectId", project.getId());
        activity.startActivity(starter);
    }

    private void showSnackbar(String text, int duration) {
        Snackbar.make(findViewById(R.id.content), text, duration).show();
    }

    /**
     * Apply the selected jira item to the project fields.
     */
    private void applyJiraIssue(JiraItem project) {
        if (project == null) {
            jiraId = null;
            jiraLink = null;
            jiraNumber = null;
        } else {
            description = project.getSummary();
            name = project.getKey();
            jiraId = project.getKey();
            jiraNumber = project.getPosition();
            jiraLink = project.getAvatarUrl();
        }
        buildItems();
    }

    /**
     * Save can be enable?.
     */
    final void setSaveEnabled(boolean enable) {
        // updateSaveButton, reached through validateName, then sets the alpha and listener of both
        // FABs from the name check alone.
        saveEnabled = enable;
        setPrimaryEnabled(enable);
        validateName();
    }

    /**
     * Update save button view.
     */
    private void updateSaveButton(boolean enable) {
        if (enable) {
            fab.setAlpha(1f);
            fab.setOnClickListener(new ProjectSaveClickListener(this));
            // primaryFab may still be null here, because setupViews calls this method before
            // setPrimaryAction.
            if (primaryFab != null) {
                primaryFab.setAlpha(1f);
                primaryFab.setOnClickListener(new ProjectSaveClickListener(this));
            }
        } else {
            fab.setAlpha(.5f);
            fab.setOnClickListener(null);
            if (primaryFab != null) {
                primaryFab.setAlpha(.5f);
                primaryFab.setOnClickListener(null);
            }
        }
    }

    /**
     * Initialize views.
     */
    private void setupViews() {
        // Items adapter
        adapter = new PreferenceAdapter(this, items, 0, 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Main FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        updateSaveButton(true); // click saves by default

        // AppBar collapsing listener
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new ProjectAppBarOffsetListener(this));

        // Primary button
        setPrimaryAction(R.drawable.ic_save_white_24dp, new ProjectSaveClickListener(this));
        // The following buildItems runs validateName, which resets primaryFab's alpha and listener
        // from the name check.
        setPrimaryEnabled(false);
    }

    /**
     * Start jira account selection.
     */
    final void resetJira() {
        // The outcome arrives later through onActivityResult and the presenter's observer.
        jiraHelper.selectAccount();
    }

    /**
     * Save data and finish activity.
     */
    final void saveProject() {
        boolean ok;

        if (project == null) {
            // añadir
            project = ProjectManager.getInstance().createProject(name, description, color, price);
            project.setFinished(finished);
            project.setJiraProject(jiraId);
            project.setJiraAvatarUrl(jiraLink);
            project.setJiraAccount(jiraNumber);

            ok = project.save(this);
            if (!ok) {
                // Revert changes
                ProjectManager.getInstance().removeProject(project.getId());
                project = null;
            }
        } else {
            // Editar
            Project newInstance = new Project(name, description, color, price);
            // The new instance carries over the existing tasks, so saving under a new name keeps
            // them.
            newInstance.setTasks(project.getTasksCopy());

            newInstance.setFinished(finished);
            newInstance.setJiraProject(jiraId);
            newInstance.setJiraAvatarUrl(jiraLink);
            newInstance.setJiraAccount(jiraNumber);

            // The loaded project is updated only on success, so a failed save leaves it exactly as
            // it was.
            ok = newInstance.saveWithName(this, originalName);
            if (ok) {
                // Renames the in-memory project to match the name just saved.
                project.setId(name);
                project.setDescription(description);
                project.setColor(color);
                project.setPrice(price);
                project.setFinished(finished);
                project.setJiraProject(jiraId);
                project.setJiraAvatarUrl(jiraLink);
                project.setJiraAccount(jiraNumber);
            }
        }

        // On failure the form stays open with an error snackbar, so the user can retry.
        if (ok)
            finish();
        else {
            showSnackbar(getString(R.string.error), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Build preference items.
     */
    final void buildItems() {

        // clear lists
        items.clear();

        FormField field = new FormField(getString(R.string.project), "", FormField.FieldType.section);
        items.add(field);

        field = new FormField(getString(R.string.name), name, FormField.FieldType.text);
        // convertedText receives the error text, empty when valid. Calling validateName here also
        // refreshes the buttons on every rebuild.
        field.convertedText = validateName();
        field.callback = new ProjectNameSetter(this);
        items.add(field);

        field = new FormField(getString(R.string.description), description, FormField.FieldType.text);
        field.callback = new ProjectFieldSetter(this);
        items.add(field);

        // only for workflow
        if(!AppSettings.getInstance().isStudyTimeFlavor()) {
            field = new FormField(getString(R.string.price), String.valueOf(price), FormField.FieldType.number_float);
            field.callback = new ProjectAmountSetter(this);
            items.add(field);
        }

        field = new FormField(getString(R.string.color), color);
        field.callback = new ProjectColorSetter(this);
        items.add(field);

        // flag ended
        if(project!=null) {
            field = new FormField(getString(R.string.finished), finished ? "true" : "false", FormField.FieldType.bool_value);
            field.callback = new ProjectFlagSetter(this);
            items.add(field);
        }

        // jira
        field = new FormField(getString(R.string.jira_id), jiraId == null ? getString(R.string.link_with_jira) : jiraId, FormField.FieldType.action);
        field.setCallback(new ProjectSubmitCallback(this));
        items.add(field);

        adapter.notifyDataSetChanged();
    }

    /**
     * Validate name.
     */
    final String validateName() {

        String error;
        // Valid when the name is non-empty and either matches originalName or belongs to no
        // project. Example: editing "A" and keeping "A" passes although "A" exists, while renaming
        // it to an existing "B" fails. A null name also fails.
        if (name != null && name.length() != 0 &&
                (name.equals(originalName) ||
                        ProjectManager.getInstance().getProject(name) == null)) {
            error = "";
        } else {
            error = getString(R.string.errorNameProject);
        }

        updateSaveButton(error.length() == 0);
        return error;
    }

    @Override
    public void onProjectSelected(JiraItem projectSelected) {
        applyJiraIssue(projectSelected);
    }

    @Override
    public android.support.v4.app.Fragment getCurrentFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter consumes its own request codes and returns true; every other result goes
        // to the superclass.
        if (!jiraHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            // close confirmation dialog if changes done
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.changes_not_saved);
            builder.setMessage(R.string.leave_confirmation_changes_not_saved);
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            builder.setPositiveButton(R.string.leave, new FinishDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_proyect_task);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Load project
        jiraHelper = new JiraAccountSelectionPresenter(this);
        jiraHelper.setObserver(new ProjectUpdateObserver(this));

        // Null when the screen was started without a project.
        originalName = getIntent().getStringExtra("sProjectId");
        if (originalName != null)
            project = ProjectManager.getInstance().getProject(originalName);

        // load fields
        items = new ArrayList<>();
        if (project == null) {
            // Example: with 3 projects it tries "<project>_4", then "_5" and so on until a name is
            // free.
            int count = ProjectManager.getInstance().getProjectCount() + 1;
            // try new name
            while (ProjectManager.getInstance().getProject(getString(R.string.project) + "_" + count) != null) {
                count++;
            }
            // propose next name with free slot
            name = getString(R.string.project) + "_" + count;
            description = "";
            price = AppSettings.getInstance().getDefaultPriceProject();
            color = MathUtils.randomColor();
            finished = false;
            jiraId = null;
            jiraLink = null;
            jiraNumber = null;
        } else {
            color = project.getColor();
            name = project.getId();
            description = project.getDescription();
            price = project.getPrice();
            finished = project.isFinished();
            jiraId = project.getJiraProject();
            jiraLink = project.getJiraAvatarUrl();
            jiraNumber = project.getJiraAccount();
        }

        // Setup view
        setupViews();
        // setupViews must run first, because buildItems uses the adapter it creates.
        buildItems();

        // The initial load counts as unchanged, so pressing back right away exits without asking.
        changed = false;
    }
}
