/*
 * OK handler of the comment dialog: it reads the typed text and either stores it as the day's note
 * or sets it as the concept of one action, then keeps non-empty text as a recent suggestion.
 */
package app.report;

import android.content.DialogInterface;

import app.settings.WorkedTimeStore;
import app.model.UserAction;
import jaldanor.timeWorked.view.custom.CommentCreationView;

class CommentDialogOkListener implements DialogInterface.OnClickListener {
    final DayEditPresenter presenter;
    final CommentCreationView commentView;
    final boolean isEdit;
    final UserAction entry;
    final int index;

    CommentDialogOkListener(DayEditPresenter presenter, CommentCreationView commentView, boolean isEdit, UserAction entry, int index) {
        this.presenter = presenter;
        this.commentView = commentView;
        this.isEdit = isEdit;
        this.entry = entry;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String comment = commentView.getComment(); // get the comment from the text box
        // When isEdit is true the text goes to the day note and entry and index are not used;
        // otherwise it becomes the concept of entry at index.
        if (isEdit) {
            presenter.addNote(comment);
        } else {
            presenter.setActionConcept(entry, index, comment);
        }
        // Remember the item to future suggestions
        if (comment != null && comment.length() > 0) {
            // Null or empty text is still passed to the presenter above but is not added to the
            // suggestions.
            WorkedTimeStore.getInstance().addRecentItem(comment);
        }
    }
}
