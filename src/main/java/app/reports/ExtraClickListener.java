package app.reports;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
   final  ProjectTaskSelectorFragment fragment;

   ExtraClickListener(ProjectTaskSelectorFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      // Holds the fragment only to cancel its selection on a click.
      this.fragment.cancelSelection();
   }
}
