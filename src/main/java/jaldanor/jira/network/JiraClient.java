/*
 * Talks to a Jira server's REST API v2 through one shared Retrofit client. Each public method
 * takes the server base URL and credentials, builds the full endpoint address with apiUrl and a
 * Basic Authorization header with basicAuth, and passes both to JiraSeverApi. User, project and
 * search calls are asynchronous and report to a TaskListener through ResponseCallback; worklog
 * save and delete block and return the result directly. Error statuses are turned into exceptions
 * by JiraResponseInterceptor before any method sees them.
 */
package jaldanor.jira.network;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.TaskListener;
import app.gson.GsonConverterFactory;
import app.error.ResponseCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jaldanor.jira.network.model.NetJiraIssueList;
import jaldanor.jira.network.model.NetJiraProject;
import jaldanor.jira.network.model.NetJiraUser;
import jaldanor.jira.network.model.NetJiraWorklog;

public class JiraClient {

    private static JiraClient instance;
    private JiraSeverApi api;
    private DateFormat dateFormat;

    /**
     * Default search: unresolved In Progress or To Do issues of the project that are assigned to
     * the current user or are in the user's history and were updated in the last five days,
     * ordered by priority then update time; the project key is inserted unquoted.
     */
    private String buildSearchJql(String project) {
        return String.format("project = %s AND status in (\"In Progress\", \"To Do\") AND resolution = Unresolved AND (assignee in (currentUser()) OR (issue in issueHistory() AND updated >= startOfDay(-5d))) ORDER BY priority, updated", project);
    }

    /**
     * Builds the HTTP Basic header value from the user and password joined by a colon.
     */
    public static String basicAuth(String userName, String password) {
        try {
            // NO_WRAP keeps long credentials on one line; for example user and pass give
            // "Basic dXNlcjpwYXNz".
            return "Basic " + Base64.encodeToString(String.format("%s:%s", userName, password).getBytes("UTF-8"), Base64.NO_WRAP).trim();
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is reported unsupported; the pair is then encoded with the
            // platform default charset.
            return "Basic " + Base64.encodeToString(String.format("%s:%s", userName, password).getBytes(), Base64.NO_WRAP).trim();
        }
    }

    /**
     * Creates the shared client on first use; the null check is repeated inside the lock so a
     * thread that waited there does not build a second client.
     */
    public static JiraClient getInstance() {
        if (instance == null) {
            synchronized (JiraClient.class) {
                if (instance == null) {
                    instance = new JiraClient();
                }
            }
        }
        return instance;
    }

    private JiraClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new JiraResponseInterceptor());
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(httpClient.build());
        builder.baseUrl("http://localhots");
        builder.addConverterFactory(buildConverterFactory());
        api = builder.build().create(JiraSeverApi.class);
        setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "Europe/Madrid");
    }

    private Converter.Factory buildConverterFactory() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
        gsonBuilder.setLenient();
        return GsonConverterFactory.create(gsonBuilder.create());
    }

    private String apiUrl(String baseUrl)  {
        return (!baseUrl.endsWith("/") ? new StringBuilder().append(baseUrl).append("/").toString() : baseUrl) + "rest/api/2/";
    }

    public void getCurrentUser(String baseUrl, String userName, String password, final TaskListener<NetJiraUser> listener) {
        String url = apiUrl(baseUrl) + "myself";
        String basicAuth = basicAuth(userName, password);

        api.getUser(url, basicAuth).enqueue(new ResponseCallback<>(listener, "getUser()"));

    }

    public void getProjects(String baseUrl, String userName, String password, final TaskListener<List<NetJiraProject>> listener) {
        String url = apiUrl(baseUrl) + "project";
        String basicAuth = basicAuth(userName, password);
        api.getProjects(url, basicAuth).enqueue(new ResponseCallback<>(listener, "getProject()"));
    }

    /**
     * An empty query uses the default JQL; otherwise the summary is matched as a prefix, e.g.
     * query ab"c in project P gives project = P AND summary ~ "ab\"c*".
     */
    public void searchTasksByTitle(String baseUrl, String userName, String password, String project, String query, final TaskListener<NetJiraIssueList> listener) {

        String url = apiUrl(baseUrl) + "search";
        String basicAuth = basicAuth(userName, password);

        String jql;
        if (query.length() == 0) {
            jql = buildSearchJql(project);
        } else {
            // Escape the user's text so it stays inside the quoted JQL string
            String escapedQuery = query.replace("\\", "\\\\").replace("\"", "\\\"");
            jql = String.format("project = %s AND summary ~ \"%s*\" ORDER BY priority, updated",
                    project, escapedQuery);
        }

        // At most 100 issues are requested per search.
        api.searchTasks(url, jql, 100, basicAuth).enqueue(new ResponseCallback<>(listener, "getMyTasks()"));
    }

    /**
     * Gives the same request as searchTasksByTitle with an empty query.
     */
    public void searchMyTasks(String baseUrl, String userName, String password, String project, final TaskListener<NetJiraIssueList> listener) {

        String url = apiUrl(baseUrl) + "search";
        String basicAuth = basicAuth(userName, password);

        String query = buildSearchJql(project);

        api.searchTasks(url, query, 100, basicAuth).enqueue(new ResponseCallback<>(listener, "getMyTasks()"));
    }

    /**
     * Blocking: execute runs on the calling thread, which on Android must not be the main thread;
     * non-2xx replies arrive as exceptions from JiraResponseInterceptor.
     */
    public NetJiraWorklog saveWorklog(
            String baseUrl,
            String userName,
            String password,
            String task,
            NetJiraWorklog worklog
    ) throws IOException {

        // The task key is inserted as given, e.g. ABC-1 gives issue/ABC-1/worklog under
        // rest/api/2/.
        String url = apiUrl(baseUrl) + "issue/" + task + "/worklog";
        String basicAuth = basicAuth(userName, password);

        Response<NetJiraWorklog> saveWorklog = api.saveWorklog(url,basicAuth,worklog).execute();

        return (saveWorklog.isSuccessful()) ? saveWorklog.body() : null;
    }

    public boolean deleteWorklog(
            String baseUrl,
            String userName,
            String password,
            String task,
            long worklog
    ) throws IOException {

        // For task ABC-1 and worklog 42 the address ends in issue/ABC-1/worklog/42.
        String url = apiUrl(baseUrl) + "issue/" + task + "/worklog/"+ worklog;
        String basicAuth = basicAuth(userName, password);

        Response<Void> saveWorklog = api.deleteWorklog(url,basicAuth).execute();

        return saveWorklog.isSuccessful();
    }

    /**
     * Replaces the formatter; the pattern uses the default locale, and an unknown time zone id
     * falls back to GMT.
     */
    public void setDateFormat(String pattern, String timezone) {
        dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
    }
}
