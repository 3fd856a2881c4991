package app.report;

import android.content.Context;

class ReloadRunnable implements Runnable {
    final ReportRefresher target;

    final boolean enable;

    ReloadRunnable(ReportRefresher reportRefresher, boolean flag) {
        super();
        target = reportRefresher;
        enable = flag;
    }

    @Override
    public void run() {
        // The context comes from a weak reference and is passed unchanged, so it is null once the
        // context has been collected.
        if (enable) {
            target.listener.enable((Context) target.owner.contextRef.get());
        } else {
            target.listener.disable((Context) target.owner.contextRef.get());
        }
    }
}
