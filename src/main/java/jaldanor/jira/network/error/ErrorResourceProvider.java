/*
 * Lets an error supply the string resource ID that describes it to users.
 */
package jaldanor.jira.network.error;

public interface ErrorResourceProvider {

    int getErrorResId();
}
