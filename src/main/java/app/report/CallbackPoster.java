/*
 * Runnable that calls the initializer's callback with a null message once it runs on the UI
 * thread.
 */
package app.report;

class CallbackPoster implements Runnable {
    final ThemeInitializer initializer;

    CallbackPoster(ThemeInitializer themeInitializer) {
        super();
        initializer = themeInitializer;
    }

    @Override
    public void run() {
        initializer.callback.handleMessage(null);
    }
}
