/*
 * Forwards a theme pick from the selector to the fragment's applyThemeAt, using the same list
 * position.
 */
package app.reports;

class ItemSelectListener implements ThemeSelectorFragment.ThemeSelectedListener {
    final ThemeSelectorFragment listFragment;

    ItemSelectListener(ThemeSelectorFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onThemeSelected(int position) {
        listFragment.applyThemeAt(position);
    }
}
