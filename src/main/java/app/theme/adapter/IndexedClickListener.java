/*
 * Turns a tap into a deletion request: onClick passes the UserAction and position captured at
 * construction to the handler's onActionDeleted. The handler is called directly, so it must be
 * non-null.
 */
package app.theme.adapter;

import android.view.View;

import app.model.UserAction;

class IndexedClickListener implements View.OnClickListener {
    final ActionsAdapter.UserActionViewHolder holder;
    final ActionsAdapter.ActionListener handler;
    final UserAction item;
    final int position;

    IndexedClickListener(ActionsAdapter.UserActionViewHolder holder1, ActionsAdapter.ActionListener handler1, UserAction item1, int position1) {
        this.holder = holder1;
        this.handler = handler1;
        this.item = item1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        this.handler.onActionDeleted(this.item, this.position);
    }
}
