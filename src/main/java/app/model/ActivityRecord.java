package app.model;

/**
 * Common accessors shared by activity rows.
 */

public interface ActivityRecord {
    /**
     * Read-only accessors: implementations expose values with no setters here.
     */
    String getName();
    long getTimeWorked();
    float getEarnings();
    long getPausedTime();
    boolean isLeaf();
    int getColor();
    String getId();
    float getRate();
}
