/*
 * Central singleton for Jira data: it reads and writes accounts and worklogs in the local stores,
 * talks to Jira through JiraClient, and moves data in and out of XML. Each store method opens a
 * fresh store, runs one operation and closes it again, with a corruption handler that toasts on
 * the main thread while the activity lives. Export runs in ExportWorklogsTask on its own thread,
 * calling back into the package-private helpers here, and its outcome reaches a TaskListener on
 * the UI thread.
 */
package app.zalmetec;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import app.TaskListener;
import app.error.ResultError;
import app.database.JiraAccountStore;
import app.database.JiraWorklogStore;
import app.jira.model.JiraAccount;
import app.jira.model.JiraWorklog;
import app.model.Project;
import app.model.Task;
import app.model.WorkSession;
import app.model.WorkedDay;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.jira.network.JiraClient;
import jaldanor.jira.network.model.NetJiraUser;
import jaldanor.jira.network.model.NetJiraWorklog;
import jaldanor.studyTime.R;

public class ZalmeTecManager {

   private static ZalmeTecManager instance;

   private ZalmeTecManager() {
   }

   /**
    * Creates the instance lazily: it checks, locks on the class and checks again, so a thread that
    * waited for the lock reuses the instance made by the thread before it.
    */
   public static ZalmeTecManager getInstance() {
      if (instance == null) {
         synchronized (ZalmeTecManager.class) {
            if (instance == null) {
              instance = new ZalmeTecManager();
            }
         }
      }
      return instance;
   }

   /**
    * Builds one JiraWorklog per work session of the day whose task has a Jira key and whose
    * project has a Jira account. Every other session is skipped, so the list can be empty.
    */
   List convertWorklogs(WorkedDay day) {
      List jiraWorklogs = new ArrayList();
      Iterator itWorkSessions = day.getTimeSlices().iterator();

      while(itWorkSessions.hasNext()) {
        WorkSession session = (WorkSession)itWorkSessions.next();
         Task task = session.getTask();
         String jiraTaskId = session.getTask().getJiraTask();
         if(jiraTaskId != null) {
           Project project = task.getProject();
           if(project != null && project.getJiraAccount() != null) {
              JiraWorklog workLog = new JiraWorklog();
              workLog.setIssueKey(jiraTaskId);
              workLog.setAccount(project.getJiraAccount().intValue());
              workLog.setStarted(session.getStartDate());
              // Milliseconds become whole seconds, truncated: a session of 90,500 ms is logged as
              // 90 seconds.
              long timeSpentSeconds = session.getTimeWorked() / 1000L;
              workLog.setTimeSpentSeconds(timeSpentSeconds);
              workLog.setWorkedProjectId(session.getName());
              workLog.setWorkedTaskId(session.getId());
              String comment = session.getTask().getTaskId();
              // The task's own id is set as the comment only when it differs from the Jira key, so
              // a task named exactly like its issue gets no comment.
              if(!comment.equals(jiraTaskId)) {
                workLog.setComment(comment);
              }
              jiraWorklogs.add(workLog);
        }
     }
  }

  return jiraWorklogs;
 }

 /**
  * Always returns a list, empty when the store has nothing for the date; ExportWorklogsTask calls
  * size() on it without a null check.
  */
 List<JiraWorklog> fetchWorklogs(Date date, WeakReference<Activity> activityRef) {
     List totalWorklogs = new ArrayList();

         JiraWorklogStore database = new JiraWorklogStore(activityRef.get(), new FetchWorklogErrorHandler(this, activityRef));
     database.openReadable();
     List worklogs = database.getWorklogs(date);
     if(worklogs != null) {
       totalWorklogs.addAll(worklogs);
       }

       database.close();
       return totalWorklogs;
    }

     /**
      * Reports the exception on the UI thread as onFailure followed by onCancel. When the activity
      * is gone or finishing, the callback hears nothing.
      */
     void notifyError(final TaskListener<Boolean> callback, final WeakReference<Activity> activityRef, Exception exception) {
       if(activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(() -> {
                    callback.onFailure(new ResultError(exception));
                    callback.onCancel();
                });
            }
     }

   /**
    * Same delivery as notifyError, with onSuccess carrying the flag before onCancel.
    */
   void notifyResult(final TaskListener<Boolean> callback, final WeakReference<Activity> activityRef, final boolean wasExpSuccess) {
     if(activityRef.get() != null && !activityRef.get().isFinishing()) {
          activityRef.get().runOnUiThread(() -> {
              callback.onSuccess(Boolean.valueOf(wasExpSuccess));
              callback.onCancel();
          });
      }
  }

  /**
   * For each worklog, deletes it on the Jira server by issue key and server id, and only if that
   * succeeded deletes the local row, opening the store around each delete. A missing account or
   * either failed delete throws at that worklog, leaving earlier ones removed.
   */
  void removeWorklogsFromJira(List<JiraWorklog> worklogs, SparseArray<JiraAccount> accounts, WeakReference<Activity> activityRef) throws Exception {
     JiraWorklogStore database = new JiraWorklogStore(activityRef.get(), new RemoveWorklogErrorHandler(this, activityRef));
     for (JiraWorklog jWorklog : worklogs) {
        JiraAccount account = accounts.get(jWorklog.getAccount());

        if (account == null) {
          throw new RuntimeException(activityRef.get().getString(R.string.error_no_jira_account_found));
        }

        boolean worklogRemovedLocally = false;
        boolean worklogRemovedFromServer = JiraClient.getInstance().deleteWorklog(account.getServerUrl(), account.getKey(), account.getPassword(), jWorklog.getIssueKey(), jWorklog.getServerId());
        if (worklogRemovedFromServer) {
          database.openWritable();
          worklogRemovedLocally = database.deleteWorklog(jWorklog);
          database.close();
        }

        if (!worklogRemovedFromServer || !worklogRemovedLocally) {
          throw new RuntimeException(activityRef.get().getString(R.string.error_jira_removing_worklog));
        }
     }
   }

   /**
    * The message text is looked up from the activity inside the UI runnable, when it runs, not
    * when this method is called.
    */
   void notifyErrorResource(final TaskListener<Boolean> callback, final WeakReference<Activity> activityRef, final int messageResId) {
     if(activityRef.get() != null && !activityRef.get().isFinishing()) {
          activityRef.get().runOnUiThread(() -> {
              callback.onFailure(new ResultError(activityRef.get().getString(messageResId)));
              callback.onCancel();
          });
      }
    }

   /**
    * Sends each worklog to Jira, copies the server id from the response onto it and inserts it
    * locally, where a result of zero or more counts as success. A missing account, a null response
    * or a failed insert throws at that worklog, leaving earlier ones saved on both sides.
    */
   void saveWorklogsToJira(List<JiraWorklog> worklogs, SparseArray<JiraAccount> accounts, WeakReference<Activity> activityRef) throws Exception {
     JiraWorklogStore database = new JiraWorklogStore(activityRef.get(), new SaveWorklogErrorHandler(this, activityRef));
     for (JiraWorklog jWorklog : worklogs) {
        JiraAccount account = accounts.get(jWorklog.getAccount());

        if (account == null) {
           throw new RuntimeException(activityRef.get().getString(R.string.error_no_jira_account_found));
        }

        NetJiraWorklog responseWorklog = JiraClient.getInstance().saveWorklog(account.getServerUrl(), account.getKey(), account.getPassword(), jWorklog.getIssueKey(), NetJiraWorklog.getInstanceFromWorkLog(jWorklog));
        boolean worklogSavedLocally = false;
        if (responseWorklog != null) {
           database.openWritable();
           jWorklog.setServerId(responseWorklog.getId().longValue());
           worklogSavedLocally = database.insertWorklog(jWorklog) >= 0L;
           database.close();
        }

        if (responseWorklog == null || !worklogSavedLocally) {
           throw new RuntimeException(activityRef.get().getString(R.string.error_jira_saving_worklog));
        }
     }
   }

     /**
      * Bulk save used by XML import, with corruption reported through
      * WorklogSaveCorruptionHandler; the store's success flag is returned.
      */
     private boolean saveWorklogsLocally(List<JiraWorklog> worklog, WeakReference<Activity> activityRef) {
         JiraWorklogStore database = new JiraWorklogStore(activityRef.get(), new WorklogSaveCorruptionHandler(this, activityRef));
         database.openWritable();
         boolean success = database.saveWorklogs(worklog);
         database.close();
         return success;
     }

   /**
    * Reads one account by id from a store opened for reading; a corruption report shows a long
    * toast while the activity is alive.
    */
   public JiraAccount getJiraAccount(WeakReference<Activity> activityRef, int jiraAccount) {
     JiraAccount account = null;
      JiraAccountStore jResult = new JiraAccountStore(activityRef.get(), database -> (new Handler(Looper.getMainLooper())).post(()->{
          if(activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(()->{
                    Toast.makeText(activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
                });
            }

        }));
      jResult.openReadable();
      account = jResult.getAccount(jiraAccount);
      jResult.close();
      return account;
   }

    /**
     * Returns the store's list as it comes. Callers here treat null as a failure: writeXml throws,
     * and the export task reports the no-account error.
     */
    public List<JiraAccount> getJiraAccounts(WeakReference<Activity> activityRef) {
        List jResult;
        JiraAccountStore database = new JiraAccountStore(activityRef.get(), dbObj -> (new Handler(Looper.getMainLooper())).post(()->{
            if(activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(()->{
                    Toast.makeText(activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
                });
            }

        }));
        database.openReadable();
        jResult = database.getAccounts();
        database.close();
        return jResult;
    }

	
	/**
	 * Copies the worklogs between the two dates into a new list. Any exception closes the store,
	 * shows its message as a short toast while the activity is alive, and yields null, which
	 * writeXml turns into an IOException.
	 */
	public List<JiraWorklog> getWorklogs(final WeakReference<Activity> activityRef, Date startDate, Date endDate) {
      JiraWorklogStore worklogStore = new JiraWorklogStore(activityRef.get(), dbObj -> new Handler(Looper.getMainLooper()).post(()-> {
          if(activityRef.get() != null && !activityRef.get().isFinishing()) {
              activityRef.get().runOnUiThread(()->{
                  Toast.makeText(activityRef.get(), R.string.error, Toast.LENGTH_SHORT).show();
              });
          }

      }));
      worklogStore.openReadable();
      List totalWorklogs = new ArrayList();
      try {
         List worklogs = worklogStore.getWorklogsBetween(startDate, endDate);
        if(worklogs != null) {
          totalWorklogs.addAll(worklogs);
       }

        worklogStore.close();
        return totalWorklogs;
    } catch (Exception e) {
        worklogStore.close();
        if(activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().runOnUiThread(()->{
                Toast.makeText(activityRef.get(), e.getMessage(), Toast.LENGTH_SHORT).show();
            });
        }
       return null;
    }
  }

  /**
   * Delegates to JiraClient with the account's server URL, key and password; the user arrives
   * through the callback.
   */
  public void fetchJiraUser(JiraAccount account, TaskListener<NetJiraUser> callback) {
     JiraClient.getInstance().getCurrentUser(account.getServerUrl(), account.getKey(), account.getPassword(), callback);
  }

  /**
   * Returns at once. Each call starts a new thread, and the result arrives only through the
   * callback.
   */
  public void exportWorklogs(Date startDate, Date endDate, WeakReference<Activity> activityRef, TaskListener<Boolean> callback) {
     new Thread(new ExportWorklogsTask(this, startDate, endDate, callback, activityRef)).start();
  }

   /**
    * Each JiraAccount element becomes an account built from its node, and all of them are saved in
    * one call whose success flag is not checked here.
    */
   public void importJiraAccounts(Document doc, Activity activity) {
      List jiraAccounts = new ArrayList();
      NodeList nodes = doc.getElementsByTagName("JiraAccount");

      for(int i = 0; i < nodes.getLength(); ++i) {
         jiraAccounts.add(new JiraAccount(nodes.item(i)));
        }

       saveJiraAccounts(jiraAccounts, new WeakReference<Activity>(activity));
   }

   /**
    * Writes a JiraData element holding every stored account and then every worklog, each followed
    * by a newline and a tab; null entries are skipped. A read failure throws IOException after the
    * start tag has been written, and for worklogs after the accounts have been written too.
    */
   public void writeXml(XmlSerializer serializer, WeakReference<Activity> activityRef) throws IOException {
      serializer.text("\n");
     serializer.startTag("", "JiraData");
     serializer.text("\n\n");
      List<JiraAccount> accounts = getJiraAccounts(activityRef);
      if(accounts == null) {
        throw new IOException("Could not read Jira accounts");
      }
      Iterator itAccounts = accounts.iterator();

     while(itAccounts.hasNext()) {
       JiraAccount account = (JiraAccount)itAccounts.next();
       if(account != null) {
         account.writeToXml(serializer);
         serializer.text("\n\t");
     }
  }

   // The range runs from the epoch to the moment of writing.
   Date minDate = new Date(0L);
   Date maxDate = new Date();
   List<JiraWorklog> worklogs = getWorklogs(activityRef, minDate, maxDate);
   if(worklogs == null) {
     throw new IOException("Could not read worklogs");
   }
   Iterator itWorklogs = worklogs.iterator();

   while(itWorklogs.hasNext()) {
      JiraWorklog worklog = (JiraWorklog)itWorklogs.next();
       if(worklog != null) {
         worklog.writeToXml(serializer);
         serializer.text("\n\t");
     }
   }

    serializer.text("\n\n");
    serializer.endTag("", "JiraData");
  }

    /**
     * Deletes the account row and returns the store's result; a corruption report shows a long
     * toast while the activity is alive.
     */
    public boolean deleteJiraAccount(JiraAccount account, WeakReference<Activity> activityRef) {
         JiraAccountStore database = new JiraAccountStore(activityRef.get(), dbObj -> (new Handler(Looper.getMainLooper())).post(()->{
              if(activityRef.get() != null && !activityRef.get().isFinishing()) {
                  activityRef.get().runOnUiThread(()->Toast.makeText(activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show());
              }
          }));

          database.openWritable();
          boolean success = database.deleteAccount(account);
          database.close();
          return success;
      }

   /**
    * Saves the whole list in one call, with corruption going to AccountsSaveCorruptionHandler.
    */
   public boolean saveJiraAccounts(List<JiraAccount> accounts, WeakReference<Activity> activityRef) {
         JiraAccountStore database = new JiraAccountStore(activityRef.get(), new AccountsSaveCorruptionHandler(this, activityRef));
         database.openWritable();
         boolean success = database.saveAccounts(accounts);
         database.close();
         return success;
      }

    /**
     * Counts stored accounts; the corruption toast is skipped when the activity is gone or
     * finishing.
     */
    public int countJiraAccounts(WeakReference<Activity> activityRef) {
        JiraAccountStore database = new JiraAccountStore(activityRef.get(), dbObj -> (new Handler(Looper.getMainLooper())).post(() -> {
            if (activityRef.get() != null) {
                if (activityRef.get().isFinishing()) {
                    return;
                }

                activityRef.get().runOnUiThread(() -> Toast.makeText(activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show());
            }

        }));
        database.openReadable();
        int size = database.getAccountCount();
        database.close();
        return size;
    }

   /**
    * Imports accounts before worklogs and returns 1 whenever it returns. A ParseException from the
    * worklogs propagates after the accounts are already saved.
    */
   public int importData(Document data, Activity activity) throws ParseException {
        importJiraAccounts(data, activity);
        importWorklogs(data, activity);
       return 1;
    }

  /**
   * Updates the account when its id is non-negative and a row with that id exists, returning that
   * id, or -1 if the update fails. Otherwise it inserts the account and returns the store's insert
   * result. For example, id 5 with a stored row gives 5 after a successful update, while a null id
   * always inserts.
   */
  public long upsertJiraAccount(JiraAccount jAccount, WeakReference<Activity> activityRef) {
     JiraAccountStore database = new JiraAccountStore(activityRef.get(), new AccountUpsertCorruptionHandler(this, activityRef));
     database.openWritable();
     long id = -1L;
     JiraAccount account = null;
      if (jAccount.getId() != null && jAccount.getId() >= 0) {
         account = database.getAccount(jAccount.getId().intValue());
     }

     if(account != null) {
          if(database.updateAccount(jAccount)) {
             id = jAccount.getId().intValue();
          }
     } else {
          id = database.insertAccount(jAccount);
       }

       database.close();
       return id;
  }


   /**
    * Parses every JiraWorklog element first and saves only afterwards, so a ParseException from
    * the node constructor leaves the store untouched for this batch.
    */
   public void importWorklogs(Document doc, Activity activity) throws ParseException {
     List worklogs = new ArrayList();
     NodeList nodes = doc.getElementsByTagName("JiraWorklog");
     for(int i = 0; i < nodes.getLength(); ++i) {
        worklogs.add(new JiraWorklog(nodes.item(i)));
     }

     saveWorklogsLocally(worklogs, new WeakReference<Activity>(activity));
  }

}
