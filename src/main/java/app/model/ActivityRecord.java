package app.model;

/**
 * Common accessors shared by activity rows.
 */

public interface ActivityRecord {
    /**
     * Read-only accessors: implementations expose values with no setters here.
     */
    String getName();
    long getStartTime();
    float getHours();
    long getEndTime();
    boolean isActive();
    int getColor();
    String getId();
    float getTargetHours();
}
