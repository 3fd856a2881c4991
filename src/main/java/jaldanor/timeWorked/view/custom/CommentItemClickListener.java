/*
 * After a suggestion is chosen from the comment editor's drop-down, moves the cursor to the end of
 * the editor's text, which by then holds the chosen suggestion.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentCreationView view;

    CommentItemClickListener(CommentCreationView commentCreationView) {
        this.view = commentCreationView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        view.commentEditor.setSelection(view.commentEditor.getText().length());
    }
}
