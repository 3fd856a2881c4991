package jaldanor.jira.network;

import i.b.e_2;
import i.b.h_2;
import i.b.i_2;
import i.b.l;
import i.b.q;
import i.b.u;

import java.util.List;

import jaldanor.jira.network.model.NetJiraIssueList;
import jaldanor.jira.network.model.NetJiraProject;
import jaldanor.jira.network.model.NetJiraUser;
import jaldanor.jira.network.model.NetJiraWorklog;

/**
 * Every call takes the complete endpoint URL built by JiraClient and an Authorization value sent
 * with that request.
 */
public interface JiraSeverApi {

    @e_2
    @i_2("Content-Type: application/json")
    i.b_2<List<NetJiraProject>> getProjects(
            @u String apiUrl,
            @h_2("Authorization") String authToken
    );
    
    /**
     * The query text and result cap are sent under the names jql and maxResults.
     */
    @e_2
    @i_2("Content-Type: application/json")
    i.b_2<NetJiraIssueList> searchTasks(
            @u String apiUrl,
            @q("jql") String query,
            @q("maxResults") int maxResults,
            @h_2("Authorization") String authToken
    );

    @e_2
    @i_2("Content-Type: application/json")
    i.b_2<NetJiraUser> getUser(
            @u String apiUrl,
            @h_2("Authorization") String authToken
    );

    @l
    @i_2("Content-Type: application/json")
    i.b_2<NetJiraWorklog> saveWorklog(
            @u String apiUrl,
            @h_2("Authorization") String authToken,
            @i.b.a_2 NetJiraWorklog worklog
    );

    /**
     * Declared with a Void result because no response body is read.
     */
    @i.b.b_2
    @i_2("Content-Type: application/json")
    i.b_2<Void> deleteWorklog(
            @u String apiUrl,
            @h_2("Authorization") String authToken
    );

}
