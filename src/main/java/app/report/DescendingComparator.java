package app.report;

import java.util.Comparator;

import app.model.ActivityRecord;

/**
 * Compares the worked times of two ActivityRecord objects in order to produce
 * a descending order result.
 */

final class DescendingComparator implements Comparator<ActivityRecord> {
    @Override
    public int compare(ActivityRecord record1, ActivityRecord record2) {
        // The result is positive when record2 is larger, so larger values sort first. For example,
        // values 3 and 5 give 5 − 3 = 2.
        return (int) (record2.getTimeWorked() - record1.getTimeWorked());
    }
}
