/*
 * Exports worked time to Jira on the background thread started by ZalmeTecManager.exportWorklogs.
 * It loads the worked days in the date range and the Jira accounts, and indexes the accounts by
 * id. For each day it removes that day's stored worklogs from Jira and the local store, then
 * converts the day's sessions and saves them. The first failure ends the run with an error
 * callback, leaving earlier days exported. Every outcome goes through the manager's notify
 * methods, which do nothing once the activity is gone.
 */
package app.zalmetec;

import android.util.SparseArray;

import app.TaskListener;
import app.jira.model.JiraAccount;
import app.model.WorkedDay;
import app.settings.WorkedTimeStore;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jaldanor.studyTime.R;

class ExportWorklogsTask implements Runnable {

  final ZalmeTecManager owner;
  final Date startDate;
  final Date endDate;
  final TaskListener callback;
  final WeakReference activityRef;

  ExportWorklogsTask(ZalmeTecManager owner, Date startDate, Date endDate, TaskListener callback, WeakReference activityRef) {
    this.owner = owner;
    this.startDate = startDate;
    this.endDate = endDate;
    this.callback = callback;
    this.activityRef = activityRef;
  }

  @Override
  public void run() {
    List workedDays = WorkedTimeStore.getInstance().getWorkedDays(this.startDate, this.endDate);
    if (workedDays != null && workedDays.size() != 0) {
      List accounts = this.owner.getJiraAccounts(activityRef);
      if (accounts != null && accounts.size() != 0) {
        // Accounts with a null id are left out, so a worklog pointing at them fails with the
        // no-account error during remove or save.
        SparseArray jiraAccountById = new SparseArray(accounts.size());
        Iterator itAccounts = accounts.iterator();

        while (itAccounts.hasNext()) {
          JiraAccount account = (JiraAccount) itAccounts.next();
          if (account != null && account.getId() != null) {
            jiraAccountById.put(account.getId(), account);
          }
        }

        // Counts days whose save call returned, including days whose sessions produced no
        // worklogs.
        int exportedCount = 0;
        Iterator itWorkedDays = workedDays.iterator();


        while (itWorkedDays.hasNext()) {
          WorkedDay workedDay = (WorkedDay) itWorkedDays.next();
          // Worklogs already exported for this day are removed from Jira before exporting again
          List storedWorklogs = this.owner.fetchWorklogs(workedDay.getDate(), activityRef);
          if (storedWorklogs.size() > 0) {
            try {
              this.owner.removeWorklogsFromJira(storedWorklogs, jiraAccountById, this.activityRef);
            } catch (Exception e) {
              this.owner.notifyError(this.callback, activityRef, e);
              return;
            }
          }

          // Only sessions with a Jira task key and a project linked to a Jira account become
          // worklogs.
          List worklogsToExport = this.owner.convertWorklogs(workedDay);

          try {
            this.owner.saveWorklogsToJira(worklogsToExport, jiraAccountById, this.activityRef);
            ++exportedCount;
          } catch (Exception e) {
            this.owner.notifyError(this.callback, activityRef, e);
            return;
          }
        }

        if (exportedCount == 0) {
          this.owner.notifyErrorResource(this.callback, this.activityRef, R.string.exportingDataError);
        } else {
          this.owner.notifyResult(this.callback, this.activityRef, true);
        }
      } else {
        this.owner.notifyErrorResource(this.callback, this.activityRef, R.string.error_no_jira_account_found);
      }
    } else {
      this.owner.notifyErrorResource(this.callback, this.activityRef, R.string.exportingDataError);
    }

  }
}
