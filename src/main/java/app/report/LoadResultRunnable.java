/*
 * Runs on the main thread, where DataLoadRunnable posts it, and has the presenter publish null to
 * its observers.
 */
package app.report;

class LoadResultRunnable implements Runnable {
    final DataLoadRunnable loader;

    LoadResultRunnable(DataLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.presenter.publish(null);
    }
}
