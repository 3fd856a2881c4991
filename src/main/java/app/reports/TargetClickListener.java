package app.reports;

import android.view.View;

class TargetClickListener implements View.OnClickListener {
   final  EditEventsFragment fragment;

   TargetClickListener(EditEventsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      // Delegates to editTargetTime, which calls the presenter's setTargetTime.
      this.fragment.editTargetTime();
   }
}
