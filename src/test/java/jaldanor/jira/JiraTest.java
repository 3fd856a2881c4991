/*
 * End-to-end Robolectric tests of the app's issue-tracker features: storing and checking accounts,
 * linking projects and tasks to remote projects and issues, and uploading a day's worklog. Each
 * test drives real activities through AppRun, then checks the app's SQLite tables and, for
 * worklogs, what the stub server stored. The static url is set in setUp and read by the static
 * helpers, so they only work after setUp has run. AppRun.resetState runs before the server starts,
 * and AppRun.finish runs before the server stops, so one test's data and background loads never
 * reach the next test.
 */
package jaldanor.jira;

import static jaldanor.timeWorked.AppRun.option;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.row;
import static jaldanor.timeWorked.AppRun.toolbarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import app.jira.model.JiraAccount;
import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.ProjectManager;
import app.settings.WorkedTimeStore;
import app.zalmetec.ZalmeTecManager;
import jaldanor.jira.view.activity.EditJiraAccountActivity;
import jaldanor.jira.view.activity.JiraAccountsActivity;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.EditProjectActivity;
import jaldanor.timeWorked.view.activities.EditTaskActivity;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;
import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;
import jiraserver.JiraServer;

@RunWith(RobolectricTestRunner.class)
public class JiraTest {

    /**
     * A fresh stub server for each test, stopped in tearDown.
     */
    private JiraServer server;
    /**
     * Static so the static helpers can read it; it ends with "/", so REST paths such as
     * "rest/api/2/..." are appended to it directly.
     */
    private static String url;

    @Before
    public void setUp() throws Exception {
        // Clears singletons first, so accounts and projects cached by an earlier test are not seen
        // by this one.
        AppRun.resetState();
        // Port 0 lets the system pick a free port, which server.port() then reports for the url.
        server = JiraServer.start(0, "stubs/jiraserver/jira-data.txt");
        url = "http://localhost:" + server.port() + "/";
    }

    @After
    public void tearDown() throws Exception {
        // Drains background loads while the server still answers; stopping it first could make a
        // late request fail and post its error into the next test.
        AppRun.finish();
        server.stop();
    }

    /** The row of a form screen with this label. */
    static View formRow(Activity activity, int label) {
        // Checks positions in order and returns the first row whose label matches; rows without a
        // label view are skipped by the null check.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView labelView = row(activity, R.id.recyclerView, i).findViewById(R.id.textView_preferenceLabel);
            if (labelView != null && labelView.getText().toString().equals(activity.getString(label))) {
                return row(activity, R.id.recyclerView, i);
            }
        }
        // Fails the test instead of returning null, so a renamed label shows up here and not as a
        // later NullPointerException.
        throw new AssertionError("no row " + activity.getString(label));
    }

    /** The Jira selector dialog, once the server has answered. */
    static View selector(AppCompatActivity activity) {
        // The selector is only added after the server's answer arrives, so the test polls the
        // looper; idleUntil gives up after 200 tries.
        AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("JiraProjectSelectorDialog") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("JiraProjectSelectorDialog").getView();
    }

    /** The worklogs of DEMO-2 on the server, read as alice. */
    static String worklogs() throws Exception {
        // Reads the server directly, bypassing the app, so the test sees what the upload actually
        // stored.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "rest/api/2/issue/DEMO-2/worklog").openConnection();
        connection.setRequestProperty("Authorization", "Basic YWxpY2U6c2VjcmV0"); // alice:secret
        try (InputStream in = connection.getInputStream()) {
            // The whole JSON body is returned as text; callers check it by substring and regex,
            // not by parsing.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Stores the account through the manager and skips the edit screen, so no verification
     * round-trip is made; alias and key both get the login, and the returned row id is narrowed to
     * int.
     */
    static int addAccount(Activity activity, String login, String password) {
        JiraAccount account = new JiraAccount();
        account.setAlias(login);
        account.setServerUrl(url);
        account.setKey(login);
        account.setPassword(password);
        return (int) ZalmeTecManager.getInstance().upsertJiraAccount(account, new WeakReference<>(activity));
    }

    /**
     * As the tests use it, position 1 feeds sServerName, 2 the server URL, 3 the login and 4 the
     * password.
     */
    static void type(Activity activity, int row, String text) {
        ((TextView) row(activity, R.id.recyclerView, row).findViewById(R.id.textView_preferenceValue)).setText(text);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.textView_name)).getText().toString();
    }

    static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Job 20: from the jiraAccounts setting, a new account is verified against the server and stored. */
    @Test
    public void addsAnAccountVerifiedByTheServer() {
        MainActivity main = AppRun.start();
        PreferencesActivity prefs = AppRun.openSettings(main);
        AppRun.clickPreference(prefs, "jiraAccounts");
        JiraAccountsActivity accounts = AppRun.open(JiraAccountsActivity.class, AppRun.nextStarted(prefs));
        // The add action on the toolbar is found by its icon resource.
        toolbarAction(accounts, R.drawable.ic_add_white_24dp).performClick();
        EditJiraAccountActivity edit = AppRun.open(EditJiraAccountActivity.class, AppRun.nextStarted(accounts));
        type(edit, 2, url);
        type(edit, 3, "alice");
        type(edit, 4, "secret");
        // Saving makes the app verify the credentials against the server before it stores
        // anything.
        edit.findViewById(R.id.fab).performClick();
        AppRun.idleUntil(edit::isFinishing);
        // Robolectric does not return results between activities on its own, so the test passes
        // RESULT_OK back to the accounts screen itself.
        shadowOf(accounts).receiveResult(shadowOf(accounts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AppRun.idleUntil(() -> count(accounts, R.id.list) == 2);
        assertEquals("Jira account 1", name(row(accounts, R.id.list, 0)));
        // Display name, e-mail and time zone were never typed; they can only come from the
        // server's answer during verification.
        assertEquals("Jira account 1|" + url + "|alice|Alice Smith|alice@example.com|Europe/Madrid",
                query("SELECT sServerName, sServerUrl, sKey, sUserDisplayName, sUserEmail, sUserTimezone FROM JiraAccount"));
    }

    /** Job 20: a wrong password is refused with the app's message and nothing is stored; after three, Jira's CAPTCHA request is told. */
    @Test
    public void wrongPasswordIsRefused() {
        // Opened directly with zero existing accounts, skipping the settings path.
        EditJiraAccountActivity edit = AppRun.open(EditJiraAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditJiraAccountActivity.class).putExtra("numJiraAccounts", 0));
        type(edit, 2, url);
        type(edit, 3, "alice");
        type(edit, 4, "wrong");
        // Four tries: for i = 1 to 3 the bar shows the unauthorized message; for i = 4, i < 4 is
        // false, so the CAPTCHA message is expected.
        for (int i = 1; i <= 4; i++) {
            edit.findViewById(R.id.fab).performClick();
            // Taken as the progress dialog shown during the check; once it closes, the server has
            // answered.
            Dialog progress = ShadowDialog.getLatestDialog();
            AppRun.idleUntil(() -> !progress.isShowing());
            ViewGroup content = edit.findViewById(R.id.content);
            // The snackbar is taken as the last child added to the content view.
            View bar = content.getChildAt(content.getChildCount() - 1);
            assertEquals(edit.getString(i < 4 ? R.string.error_unauthorized : R.string.error_catpcha_required),
                    ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
            // Advancing the clock by 10 seconds lets this snackbar go away, so the next try reads
            // a new bar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertFalse(edit.isFinishing());
        assertEquals(0, ZalmeTecManager.getInstance().countJiraAccounts(new WeakReference<>(edit)));
    }

    /** Job 20: from an account's options, editing updates its row and removing deletes it. */
    @Test
    public void editsAndRemovesAnAccount() {
        MainActivity main = AppRun.start();
        // The id is kept so the test can show that editing updates the same row instead of adding
        // one.
        int id = addAccount(main, "alice", "secret");
        JiraAccountsActivity accounts = AppRun.open(JiraAccountsActivity.class, new Intent(main, JiraAccountsActivity.class));
        AppRun.idleUntil(() -> count(accounts, R.id.list) == 2);
        option(row(accounts, R.id.list, 0), accounts.getString(R.string.edit));
        // The intent is kept because the result has to be handed back to the accounts screen by
        // hand.
        Intent editing = AppRun.nextStarted(accounts);
        EditJiraAccountActivity edit = AppRun.open(EditJiraAccountActivity.class, editing);
        type(edit, 1, "Work");
        edit.findViewById(R.id.fab).performClick();
        AppRun.idleUntil(edit::isFinishing);
        // Only the name changes; the id and the display name from the server stay the same.
        assertEquals(id + "|Work|Alice Smith", query("SELECT iID, sServerName, sUserDisplayName FROM JiraAccount"));
        shadowOf(accounts).receiveResult(editing, Activity.RESULT_OK, new Intent());
        AppRun.idleUntil(() -> name(row(accounts, R.id.list, 0)).equals("Work"));
        option(row(accounts, R.id.list, 0), accounts.getString(R.string.remove));
        // Confirms the removal dialog that the remove option opens.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(accounts, R.id.list));
        // An empty string means the query found no rows.
        assertEquals("", query("SELECT * FROM JiraAccount"));
    }

    /** Job 21: a project is linked to a Jira project, and its task to an issue found by searching. */
    @Test
    public void linksAProjectAndATask() {
        MainActivity main = AppRun.start();
        // The account id is expected in the project's iJiraAccountId column.
        int account = addAccount(main, "alice", "secret");
        MainActivity.navigateTo(main, R.id.nav_project_manager, null, false);
        ActivityController<ProjectsSelectorActivity> projects = Robolectric.buildActivity(ProjectsSelectorActivity.class, AppRun.nextStarted(main)).setup();
        AppRun.idle();
        // The add-project control sits in the list's last row.
        row(projects.get(), R.id.list, count(projects.get(), R.id.list) - 1).findViewById(R.id.text_add_project).performClick();
        EditProjectActivity project = AppRun.open(EditProjectActivity.class, AppRun.nextStarted(projects.get()));
        // With a single account, tapping the field opens the selector directly.
        formRow(project, R.string.jira_id).performClick();
        View demo = row((RecyclerView) selector(project).findViewById(R.id.list), 0);
        assertEquals("DEMO", name(demo));
        demo.performClick();
        AppRun.idle();
        project.findViewById(R.id.fab).performClick();
        AppRun.idle();
        // The description is not typed; it comes from the chosen remote project.
        assertEquals("DEMO|DEMO|Demo project|" + account, query("SELECT sProjectId, sJiraProjectId, sDescription, iJiraAccountId FROM Project"));

        // Pausing and resuming the screen makes the list reload with the new project.
        projects.pause().resume();
        row(projects.get(), R.id.list, 0).performClick();
        AppRun.idle();
        row(projects.get(), R.id.list, 1).findViewById(R.id.text_add_task).performClick();
        EditTaskActivity task = AppRun.open(EditTaskActivity.class, AppRun.nextStarted(projects.get()));
        formRow(task, R.string.jira_id).performClick();
        RecyclerView issues = selector(task).findViewById(R.id.list);
        // Three issues are listed before searching; the query "sheet" narrows the list to two.
        assertEquals(3, issues.getAdapter().getItemCount());
        ((SearchView) selector(task).findViewById(R.id.searchView)).setQuery("sheet", false);
        AppRun.idleUntil(() -> issues.getAdapter().getItemCount() == 2);
        row(issues, 0).performClick();
        AppRun.idle();
        task.findViewById(R.id.fab).performClick();
        AppRun.idle();
        // The task's name and phase are filled from the chosen issue.
        assertEquals("Review the time sheets|DEMO-2|DEMO|Sprint 5", query("SELECT sTaskId, sJiraTaskId, sProjectId, sPhase FROM Task WHERE sJiraTaskId IS NOT NULL"));
    }

    /** Job 21: with two accounts (one with a long API token), linking asks which one to use; a task lists what its project's account sees. */
    @Test
    public void twoAccountsUseTheChosenOne() {
        MainActivity main = AppRun.start();
        addAccount(main, "alice", "secret");
        // This second account's longer password exercises credentials well beyond a short secret.
        addAccount(main, "bob", "ATATT3xFfGF0-bob-api-token-0123456789abcdefghijklmnopqrstuvwxyz");
        EditProjectActivity project = AppRun.open(EditProjectActivity.class, new Intent(main, EditProjectActivity.class));
        // With two accounts, tapping the field first opens the account list to choose from.
        formRow(project, R.string.jira_id).performClick();
        Intent choosing = AppRun.nextStarted(project);
        JiraAccountsActivity accounts = AppRun.open(JiraAccountsActivity.class, choosing);
        AppRun.idleUntil(() -> count(accounts, R.id.list) == 3);
        // Row 1 is chosen, not row 0; the task check below shows a different view from alice's
        // earlier one: two issues, the first DEMO-4, where alice saw three.
        row(accounts, R.id.list, 1).performClick();
        // Copies the chooser's result code and intent to the project screen by hand.
        shadowOf(project).receiveResult(choosing, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        row((RecyclerView) selector(project).findViewById(R.id.list), 0).performClick();
        project.findViewById(R.id.fab).performClick();
        AppRun.idle();
        // The task is opened with its project id only, so the account has to come from the
        // project's link.
        EditTaskActivity task = AppRun.open(EditTaskActivity.class, new Intent(main, EditTaskActivity.class).putExtra("sProjectId", "DEMO"));
        formRow(task, R.string.jira_id).performClick();
        RecyclerView issues = selector(task).findViewById(R.id.list);
        assertEquals(2, issues.getAdapter().getItemCount());
        assertEquals("DEMO-4", name(row(issues, 0)));
    }

    /** Job 22: the export dialog's Jira choice uploads the day's worklog, and a second time replaces it. */
    @Test
    public void uploadsAndReplacesWorklogs() throws Exception {
        MainActivity main = AppRun.start();
        Project project = ProjectManager.getInstance().createProject("Web", "", 0, 0f);
        project.setJiraAccount(addAccount(main, "alice", "secret"));
        project.setJiraProject("DEMO");
        Task task = project.addTask("Review", "", "", 0, 0f);
        task.setJiraTask("DEMO-2");
        WorkedDay day = WorkedTimeStore.getInstance().createTodayWorkedDay(null);
        // Work starts one hour (3600000 ms) after the day's start and ends at 9000000 ms, so
        // 9000000 − 3600000 = 5400000 ms, or 5400 seconds, are uploaded.
        day.addActionAt(new Date(day.getDate().getTime() + 3600000L), UserAction.ActionType.working).setTask(task);
        day.addActionAt(new Date(day.getDate().getTime() + 9000000L), UserAction.ActionType.endDay);
        MainActivity.navigateTo(main, R.id.nav_reports, null, false);
        AppRun.idle();
        // Keeps the server ids of both uploads so they can be compared.
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            toolbarAction(main, R.drawable.ic_file_excel_o).performClick();
            AppRun.idle();
            View dialog = main.getSupportFragmentManager().findFragmentByTag("ExportDialog").getView();
            dialog.findViewById(R.id.ei_radioButtonJira).performClick();
            dialog.findViewById(R.id.button_ok).performClick();
            // An effectively final copy for the lambda; after pass i, i + 1 toasts have been shown
            // in total.
            int toasts = i + 1;
            AppRun.idleUntil(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(main.getString(R.string.jira_worklog_uploaded_ok), ShadowToast.getTextOfLatestToast());
            String worklogs = worklogs();
            // On the second pass "total":1 still holds, so the worklog was replaced and not added
            // a second time.
            assertTrue(worklogs, worklogs.contains("\"total\":1,") && worklogs.contains("\"timeSpentSeconds\":5400,"));
            // The leading .* is greedy, so the last "id":"digits" pair is captured; when the body
            // has no line breaks, the whole string becomes those digits.
            ids[i] = worklogs.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
            // The local table keeps the server's id next to the issue key, time and comment.
            assertEquals("DEMO-2|5400|" + ids[i] + "|Review", query("SELECT sIssueKey, lTimeSpendSeconds, lServerId, sComment FROM JiraWorklog"));
        }
        // Different ids show that the second upload created a new worklog in place of the old one.
        assertFalse(ids[0].equals(ids[1]));
    }
}
