/*
 * Dialog base that holds at most one action listener. notifyListener does nothing while none is
 * set, so subclasses can fire it without checking. setListener replaces any earlier listener.
 */
package app.reports;

public abstract class CallbackDialogFragment extends android.support.v4.app.DialogFragment {

    private ActionListener listener;

    public interface ActionListener {
        void onAction();
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onAction();
        }
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }
}
