/*
 * Lets a caller read the screen's current date and flag its title as pending.
 */
package app.reports;

import java.util.Date;

public interface DateSource {
    void markTitlePending();

    Date getCurrentDate();
}
