/*
 * Makes Observable's protected setChanged public so other classes can flag a change.
 */
package app;

import java.util.Observable;

public class ChangeNotifier extends Observable {
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
