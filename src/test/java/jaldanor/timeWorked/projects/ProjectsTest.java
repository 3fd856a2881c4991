/*
 * Robolectric tests of projects and tasks: the picker that follows a new working action, the
 * drawer's project manager, the project and task editors, and the picker's search and sort. Data
 * is made through the UI or by seed, then checked with AppRun.query, which joins columns with "|"
 * and rows with newlines. Editors are opened from the intent the previous screen started, and an
 * accepted save through their fab finishes them.
 */
package jaldanor.timeWorked.projects;

import static jaldanor.timeWorked.AppRun.option;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.model.Project;
import app.settings.AppSettings;
import app.settings.ProjectManager;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.EditProjectActivity;
import jaldanor.timeWorked.view.activities.EditTaskActivity;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /** Job 8: a new working action opens the picker (pickTaskNewAction is on by default); the task picked is stored with it. */
    @Test
    public void taskPickedForNewWorkingActionIsStored() {
        MainActivity main = AppRun.start();
        seed(main, "Alpha", "T1", "T2");
        Intent pick = startWorking(main);
        ProjectsSelectorActivity picker = AppRun.open(ProjectsSelectorActivity.class, pick);
        row(picker, R.id.list, 0).performClick(); // opens Alpha: Alpha, T1, T2, add task, add project
        // With Alpha opened, row 2 is T2, so T2 is the task picked; picking a task finishes the
        // picker.
        row(picker, R.id.list, 2).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not hand the picker's result back by itself; receiveResult passes its
        // result code and intent to the main activity's onActivityResult for the request pick.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        assertEquals("working|Alpha|T2", query("SELECT eWorkingState, sProjectId, sTaskId FROM UserAction"));
    }

    /** Job 9: from the drawer's project manager a project with two tasks is created, renamed and removed. */
    @Test
    public void projectWithTwoTasksIsCreatedRenamedAndRemoved() {
        MainActivity main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_project_manager, null, false);
        // navigateTo starts the manager as an activity; building it through an ActivityController
        // lets the test pause and resume it later.
        ActivityController<ProjectsSelectorActivity> manager = Robolectric.buildActivity(ProjectsSelectorActivity.class, AppRun.nextStarted(main)).setup();
        ProjectsSelectorActivity list = manager.get();
        AppRun.idle();
        // The list shows even with no project, because its add-project row stays; after the last
        // project is removed the adapter still counts that one row.
        assertEquals(View.GONE, list.findViewById(R.id.layout_empty_list).getVisibility());
        row(list, R.id.list, 0).findViewById(R.id.text_add_project).performClick();
        save(list, EditProjectActivity.class, "Alpha");
        // Pause and resume follow each save so the manager reloads before its rows are read again.
        manager.pause().resume();
        row(list, R.id.list, 0).performClick();
        // Opening Alpha lists Alpha, its tasks, then the add-task row, so that row sits at 1 with
        // no task and at 2 after Task_1; i follows it.
        for (int i = 1; i <= 2; i++) {
            row(list, R.id.list, i).findViewById(R.id.text_add_task).performClick();
            // No name is typed, so each task keeps the proposed name, Task_1 then Task_2.
            save(list, EditTaskActivity.class, null);
            manager.pause().resume();
        }
        assertEquals("Task_1|Alpha\nTask_2|Alpha", query("SELECT sTaskId, sProjectId FROM Task"));

        // Edit on the project's row starts the project editor that save then opens.
        assertTrue(option(row(list, R.id.list, 0), list.getString(R.string.edit)));
        save(list, EditProjectActivity.class, "Beta");
        assertEquals("Beta", query("SELECT sProjectId FROM Project"));
        // Renaming the project also rewrites the project id of both its tasks.
        assertEquals("Task_1|Beta\nTask_2|Beta", query("SELECT sTaskId, sProjectId FROM Task"));

        manager.pause().resume();
        assertTrue(option(row(list, R.id.list, 0), list.getString(R.string.remove)));
        press(DialogInterface.BUTTON_POSITIVE);
        // The removal is awaited by running work until the Project table is empty, not by a single
        // idle.
        AppRun.idleUntil(() -> query("SELECT sProjectId FROM Project").isEmpty());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(0, ProjectManager.getInstance().getProjectCount());
    }

    /** Editors refuse an empty or taken name (a task's only within its project); a new task's proposed name skips taken ones. */
    @Test
    public void editorsRefuseEmptyOrTakenNames() {
        MainActivity main = AppRun.start();
        seed(main, "Alpha", "Task_2");
        seed(main, "Beta");
        // An intent without sProjectId opens the editor for a new project.
        EditProjectActivity project = AppRun.open(EditProjectActivity.class, new Intent());
        // An empty name and the taken name Beta both leave the editor open, which is how a refused
        // save shows.
        for (String name : new String[] {"", "Beta"}) {
            setName(project, name);
            project.findViewById(R.id.fab).performClick();
            assertFalse(project.isFinishing());
        }
        EditTaskActivity task = AppRun.open(EditTaskActivity.class, new Intent().putExtra("sProjectId", "Alpha"));
        // Task_2 is taken in Alpha, so the proposal skips to Task_3.
        assertEquals("Task_3", name(task).getText().toString());
        setName(task, "Task_2");
        task.findViewById(R.id.fab).performClick();
        assertFalse(task.isFinishing());
        setName(task, "Task_3");
        task.findViewById(R.id.fab).performClick();
        assertTrue(task.isFinishing());
        // Task_2 is accepted in Beta, since a task name need be unique only within its project.
        save(main, AppRun.open(EditTaskActivity.class, new Intent().putExtra("sProjectId", "Beta")), "Task_2");
        assertEquals("Alpha\nBeta", query("SELECT sProjectId FROM Project"));
        assertEquals("Task_2|Alpha\nTask_3|Alpha\nTask_2|Beta", query("SELECT sTaskId, sProjectId FROM Task"));
    }

    /** A renamed project takes its tasks and recorded actions along; a task with no actions moves to another project. */
    @Test
    public void renamesAndMovesCarryTheReferences() {
        MainActivity main = AppRun.start();
        seed(main, "Alpha", "T1", "T2");
        seed(main, "Beta");
        // seed records no actions, so an action on Alpha and T1 is inserted straight into the
        // app's WorkedTimeDB, closed again before the editor works on it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("WorkedTimeDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO UserAction (dtDate, sDayId, eWorkingState, sProjectId, sTaskId) VALUES ('d', 'd', 'working', 'Alpha', 'T1')");
        db.close();
        save(main, AppRun.open(EditProjectActivity.class, new Intent().putExtra("sProjectId", "Alpha")), "Gamma");
        // The recorded action follows the rename and keeps its task.
        assertEquals("Gamma|T1", query("SELECT sProjectId, sTaskId FROM UserAction"));

        EditTaskActivity task = AppRun.open(EditTaskActivity.class, new Intent().putExtra("sProjectId", "Gamma").putExtra("sTaskId", "T2"));
        // Row 3 of the task editor holds its project; clicking it opens a list dialog of projects.
        row(task, R.id.recyclerView, 3).findViewById(R.id.ly_preferenceContainer).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1); // Beta
        task.findViewById(R.id.fab).performClick();
        assertTrue(task.isFinishing());
        assertEquals("T1|Gamma\nT2|Beta", query("SELECT sTaskId, sProjectId FROM Task"));
        // Besides the table, ProjectManager now has T2 as Beta's first task and one task left
        // under Gamma.
        assertEquals("T2", ProjectManager.getInstance().getProject("Beta").getFirstTask().getTaskId());
        assertEquals(1, ProjectManager.getInstance().getProject("Gamma").getTaskCount());
    }

    /** The picker opens the given task's project, searches tasks (opening a project clears the search) and keeps its sort mode; by use, the last used project comes first. */
    @Test
    public void pickerSearchesAndSortsByUse() {
        MainActivity main = AppRun.start();
        Project alpha = seed(main, "Alpha", "T1", "T2");
        seed(main, "Beta", "B1");
        // T2 is passed as the current task, so the picker opens with its project, Alpha, expanded.
        ProjectsSelectorActivity.startForResult(main, alpha.getTaskById("T2"), 1);
        ProjectsSelectorActivity picker = AppRun.open(ProjectsSelectorActivity.class, AppRun.nextStarted(main));
        assertEquals(Arrays.asList("Alpha", "T1", "T2", "", "Beta", "Project"), texts(picker));

        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query "b1" finds task B1, so matching ignores case; false sets the text without
        // submitting it.
        search.setQuery("b1", false);
        assertEquals(Arrays.asList("Beta", "B1", "Project"), texts(picker)); // a filtered list ends on the project's end row
        row(picker, R.id.list, 0).performClick();
        assertEquals("", search.getQuery().toString());
        // Opening Beta empties the search: Alpha is back, closed, and Beta open with B1 and its
        // add-task row.
        assertEquals(Arrays.asList("Alpha", "Beta", "B1", "", "Project"), texts(picker));

        picker.findViewById(R.id.fab_sort_by_use).performClick();
        row(picker, R.id.list, 2).performClick();
        // Reopened with no task, the picker opens no project; Beta first shows the by-use sort was
        // kept and Beta was used last.
        ProjectsSelectorActivity.startForResult(main, null, 1);
        assertEquals(Arrays.asList("Beta", "Alpha", "Project"), texts(AppRun.open(ProjectsSelectorActivity.class, AppRun.nextStarted(main))));
    }

    /** With no project, the picker offers to stop asking: it turns the setting off and the action stays without a task. */
    @Test
    public void emptyPickerStopsAsking() {
        MainActivity main = AppRun.start();
        Intent pick = startWorking(main);
        ProjectsSelectorActivity picker = AppRun.open(ProjectsSelectorActivity.class, pick);
        // With no project at all this picker shows its empty layout, unlike the manager.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_empty_list).getVisibility());
        picker.findViewById(R.id.button_deactivate_proyects).performClick();
        assertTrue(picker.isFinishing());
        assertFalse(AppSettings.getInstance().isPickTaskNewAction());
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        // The action is still stored as working, with an empty task.
        assertEquals("working|", query("SELECT eWorkingState, sTaskId FROM UserAction"));
    }

    /**
     * Adds a project and its tasks straight to ProjectManager, skipping the editors, and syncs
     * them so they reach the database, as the Task queries show; the project is returned so a test
     * can pass on one of its tasks.
     */
    private static Project seed(Activity activity, String id, String... tasks) {
        Project project = ProjectManager.getInstance().createProject(id, "", 0, 0f);
        for (String task : tasks) {
            project.addTask(task, "", "", 0, 0f);
        }
        ProjectManager.getInstance().syncAll(activity, true);
        return project;
    }

    /** The working button, its time confirmed; returns the picker intent that it starts. */
    private static Intent startWorking(MainActivity main) {
        // The picker check below holds only while pickTaskNewAction is on, as it is by default.
        AppRun.pressWithTime(main, R.id.imgButtonWorking);
        Intent pick = AppRun.nextStarted(main);
        assertEquals(ProjectsSelectorActivity.class.getName(), pick.getComponent().getClassName());
        return pick;
    }

    /** Opens the editor that the activity started, sets its name (if given) and saves. */
    private static void save(Activity from, Class<? extends Activity> editor, String name) {
        save(from, AppRun.open(editor, AppRun.nextStarted(from)), name);
    }

    /**
     * A null name saves whatever name the editor already holds, such as a proposed Task_n.
     */
    private static void save(Activity from, Activity editor, String name) {
        if (name != null) {
            setName(editor, name);
        }
        editor.findViewById(R.id.fab).performClick();
        AppRun.idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * The name is an EditText in row 1 of an editor's settings list.
     */
    private static EditText name(Activity editor) {
        return row(editor, R.id.recyclerView, 1).findViewById(R.id.textView_preferenceValue);
    }

    private static void setName(Activity editor, String name) {
        name(editor).setText(name);
    }

    /** The picker's rows: a project or task id, "" for an add-task row, the add-project row's text. */
    private static List<String> texts(Activity picker) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) picker.findViewById(R.id.list)).getAdapter().getItemCount(); i++) {
            View row = row(picker, R.id.list, i);
            TextView id = row.findViewById(R.id.textView_projectName);
            texts.add(id != null ? id.getText().toString() : row.getId() == R.id.text_add_project ? ((TextView) row).getText().toString() : "");
        }
        return texts;
    }
}
