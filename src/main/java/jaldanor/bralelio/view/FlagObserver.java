/*
 * Observer that passes Boolean notifications on to the fragment's switch state; a null argument or
 * one of any other type is ignored.
 */
package jaldanor.bralelio.view;

import java.util.Observable;
import java.util.Observer;

class FlagObserver implements Observer {
    
    final BraleLioFragment zoneMonitor;

    FlagObserver(BraleLioFragment zoneMonitor) {
        this.zoneMonitor = zoneMonitor;
    }

    @Override
    public void update(Observable o, Object obj) {
        // there is a flag that can be updated...
        if (obj!=null && obj instanceof Boolean) {
            zoneMonitor.setSwitchChecked((Boolean) obj);
        }
    }
}
