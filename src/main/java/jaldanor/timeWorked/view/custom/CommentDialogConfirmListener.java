/*
 * When the comment dialog is confirmed, copies the entered comment into the owner's task label. If
 * a day listener is set, it also reports the comment with an index one below the owner's position
 * in its parent.
 */
package jaldanor.timeWorked.view.custom;

import android.content.DialogInterface;

class CommentDialogConfirmListener implements DialogInterface.OnClickListener {

    final UserActionView owner;
    final CommentCreationView dialogSource;

    CommentDialogConfirmListener(UserActionView owner, CommentCreationView dialogSource) {
        this.owner = owner;
        this.dialogSource = dialogSource;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        owner.taskView.setText(dialogSource.getComment());

        if (null != owner.dayEventListener) {
            owner.dayEventListener.onDayComment(owner.getPositionInParent() - 1,
                    dialogSource.getComment());
        }
    }
}
