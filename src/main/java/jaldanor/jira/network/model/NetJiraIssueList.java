package jaldanor.jira.network.model;

import java.util.List;

/**
 * The body of a Jira search: the issues found.
 */
public class NetJiraIssueList {
    private List<NetJiraIssue> issues;

    public List<NetJiraIssue> getIssues() {
        return issues;
    }
}
