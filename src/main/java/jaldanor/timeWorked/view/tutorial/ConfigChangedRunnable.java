/*
 * Posted by TutorialPageFragment.onConfigurationChanged with a delay; when it runs, it passes the
 * landscape flag it captured to onOrientationChanged.
 */
package jaldanor.timeWorked.view.tutorial;

class ConfigChangedRunnable implements Runnable {
    final TutorialPageFragment fragment;
    final boolean landscape;

    ConfigChangedRunnable(TutorialPageFragment fragment, boolean landscape) {
        this.fragment = fragment;
        this.landscape = landscape;
    }

    @Override
    public void run() {
        fragment.onOrientationChanged(landscape);
    }
}
