/*
 * Retrofit description of the Jira REST calls used by JiraClient. Each method takes the full
 * request address through @Url and the Authorization header value as parameters, so no path is
 * fixed here; JiraClient builds both, and every call also sends a JSON Content-Type header.
 */
package jaldanor.jira.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

import jaldanor.jira.network.model.NetJiraIssueList;
import jaldanor.jira.network.model.NetJiraProject;
import jaldanor.jira.network.model.NetJiraUser;
import jaldanor.jira.network.model.NetJiraWorklog;

public interface JiraSeverApi {

    @GET
    @Headers("Content-Type: application/json")
    Call<List<NetJiraProject>> getProjects(
            @Url String apiUrl,
            @Header("Authorization") String authToken
    );
    
    /**
     * jql and maxResults become URL query parameters, so Retrofit encodes the JQL text built by
     * JiraClient.
     */
    @GET
    @Headers("Content-Type: application/json")
    Call<NetJiraIssueList> searchTasks(
            @Url String apiUrl,
            @Query("jql") String query,
            @Query("maxResults") int maxResults,
            @Header("Authorization") String authToken
    );

    @GET
    @Headers("Content-Type: application/json")
    Call<NetJiraUser> getUser(
            @Url String apiUrl,
            @Header("Authorization") String authToken
    );

    /**
     * The worklog is sent as the JSON request body through the Gson converter that JiraClient
     * installs.
     */
    @POST
    @Headers("Content-Type: application/json")
    Call<NetJiraWorklog> saveWorklog(
            @Url String apiUrl,
            @Header("Authorization") String authToken,
            @Body NetJiraWorklog worklog
    );

    /**
     * Void means the reply body is not read; the caller only checks the HTTP status.
     */
    @DELETE
    @Headers("Content-Type: application/json")
    Call<Void> deleteWorklog(
            @Url String apiUrl,
            @Header("Authorization") String authToken
    );

}
