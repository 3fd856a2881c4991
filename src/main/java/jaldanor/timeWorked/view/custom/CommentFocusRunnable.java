/*
 * Puts input focus on the comment editor, moves the cursor after the last character and asks
 * KeyboardUtils to show the keyboard; it reads the view's editor field directly.
 */
package jaldanor.timeWorked.view.custom;

import app.KeyboardUtils;

class CommentFocusRunnable implements Runnable {
    final CommentCreationView view;

    CommentFocusRunnable(CommentCreationView commentCreationView) {
        this.view = commentCreationView;
    }

    @Override
    public void run() {
        this.view.commentEditor.requestFocus();
        this.view.commentEditor.setSelection(this.view.commentEditor.getText().length());
        KeyboardUtils.showKeyboard ( this.view.commentEditor);
    }
}
