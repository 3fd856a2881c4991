package app.model;

import java.util.HashMap;

/**
 * Interface used to classify periods of time (@WorkedDay) by project
 * or type (eg. work, left, lunch). Implemented by week and month.
 */
public interface WorkedTimeSource {


    /**
     * Sums the time of the given category over the period
     *
     * @param categoryToCount category of the type of action: eg. work, lunch.
     * @return Time invested on that category
     */
    long getTimeByType(UserAction.ActionType categoryToCount);

    /**
     * Retrieves a map containing as a elements the different projects done on the specific scenario (week, month)
     *
     * @return Summary of projects invested on the period
     */
    HashMap<String, ActivityRecord> getProjects();

    /**
     * @return Time difference accumulated over the period
     */
    long getTimeDifference();
}
