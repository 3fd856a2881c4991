/*
 * Passes clicks on a floating action button to the fragment's updateMenuIcon, casting the clicked
 * view to FloatingActionButton.
 */
package app.reports;

import android.view.View;

import com.github.clans.fab.FloatingActionButton;

class FabClickListener implements View.OnClickListener {
   final  ProjectTaskSelectorFragment fragment;

   FabClickListener(ProjectTaskSelectorFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.updateMenuIcon((FloatingActionButton) v);
   }
}
