/*
 * Orders projects by reading the fragment's current sortMode on each compare. by_name compares ids
 * in reverse order, by_last_used puts the latest date first, and any other mode treats all
 * projects as equal.
 */
package app.reports;

import java.util.Comparator;

import app.model.Project;

class SortComparator implements Comparator<Project> {
   final  ProjectTaskSelectorFragment fragment;

   SortComparator(ProjectTaskSelectorFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public int compare(Project arg0, Project arg1) {
      if (this.fragment.sortMode == ProjectTaskSelectorFragment.SortMode.by_name) {
         return arg1.getId().compareTo(arg0.getId());
      } else {
         return this.fragment.sortMode == ProjectTaskSelectorFragment.SortMode.by_last_used?arg1.getDate().compareTo(arg0.getDate()):0;
      }
   }
}
