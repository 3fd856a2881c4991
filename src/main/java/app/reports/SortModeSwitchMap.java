/*
 * Maps each SortMode ordinal to a fixed case number from 1 to 4 in a static initializer that runs
 * once. Each assignment catches NoSuchFieldError on its own, so a missing constant leaves only its
 * slot at 0, and so does any ordinal that is not assigned.
 */
package app.reports;

/**
 * Case numbers used when switching on the sort mode of ProjectTaskSelectorFragment.
 */
class SortModeSwitchMap {
    static final int[] SORT_MODE = new int[ProjectTaskSelectorFragment.SortMode.values().length];

    static {
        try {
            SORT_MODE[ProjectTaskSelectorFragment.SortMode.by_last_used.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SORT_MODE[ProjectTaskSelectorFragment.SortMode.by_name.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SORT_MODE[ProjectTaskSelectorFragment.SortMode.show_finished_tasks.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SORT_MODE[ProjectTaskSelectorFragment.SortMode.by_creation.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
