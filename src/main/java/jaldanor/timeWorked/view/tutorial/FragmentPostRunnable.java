/*
 * Posted from TutorialPageFragment.onResume; it calls refreshImage once the view's message queue
 * reaches it.
 */
package jaldanor.timeWorked.view.tutorial;

class FragmentPostRunnable implements Runnable {
    final TutorialPageFragment fragment;

    FragmentPostRunnable(TutorialPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshImage();
    }
}
