/*
 * Adapts a list of JiraAccount objects to a RecyclerView, showing one row per account followed by
 * a single trailing "add account" row. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the account or
 * position to the holder's bind method, which wires clicks to the AccountListener. Account rows
 * also start loading the user's avatar through one ImageLoader owned by the adapter. The context
 * is held weakly, and binding is skipped once it has been collected.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.jira.model.JiraAccount;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.jira.network.JiraClient;
import jaldanor.studyTime.R;

/**
 * {@link RecyclerView.Adapter} that can display a {@link app.jira.model.JiraAccount}
 */
public class JiraAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int itemViewType = 1;
    private final int addViewType = 2;
    private List<JiraAccount> accounts;
    final AccountListener listener;
    private WeakReference<Context> contextRef;
    private ImageLoader avatarLoader;

    public JiraAccountAdapter(final Context context, final List<JiraAccount> accounts, final AccountListener listener ) {
        this.accounts = accounts;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.avatarLoader = new ImageLoader();
    }

    @Override
    public int getItemCount() {
       return accounts.size() + 1; // + 1 is "add account" view at the end
    }

    @Override
    public int getItemViewType(final int position) {
        // Positions below accounts.size() are accounts; with two accounts, positions 0 and 1 get
        // itemViewType and position 2 gets addViewType.
        return (position < accounts.size()) ? itemViewType : addViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Context context =  contextRef.get();
        // A collected context leaves the holder unbound, so it keeps showing whatever it displayed
        // before.
        if ( context == null ) return;

        if (holder instanceof AccountViewHolder) {
            final JiraAccount account = accounts.get(position);
            ((AccountViewHolder)holder).bind( account, position, context );
        } else if ( holder instanceof AddAccountViewHolder) {
           ((AddAccountViewHolder)holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than itemViewType gets the add-row layout.
        if (viewType != itemViewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_jira_account_selector, parent, false);
            holder = new AddAccountViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jira_account, parent, false);
            holder = new AccountViewHolder(view);
        }

        return holder;
    }




    class AccountViewHolder extends RecyclerView.ViewHolder  {
        final View itemView;
        final TextView nameView;
        final TextView descriptionView;
        final ImageView iconView;
        final ImageButton optionsButton;

        AccountViewHolder(final View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.textView_name);
            descriptionView = (TextView) view.findViewById(R.id.textView_description);
            iconView = (ImageView) view.findViewById(R.id.imageView_icon);
            optionsButton = (ImageButton)view.findViewById(R.id.imageButton_options);

        }

        /**
         * The position is captured when the row is bound, so every listener call reports the
         * position as of that bind.
         */
        void bind(final JiraAccount value, final int position, final Context context) {
            nameView.setText(value.getAlias());
            descriptionView.setText( value.getServerUrl() );

            itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onAccountClick(value, position);
                        }
                    });

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onOptionsClick(value, position);
                }
            });

            // A long press reports the same options callback as the options button; returning true
            // consumes the event so no click is delivered as well.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onOptionsClick(value, position);
                            return true;
                        }
                    });

            // Avatars load only for accounts with both an avatar URL and an id; the id, a
            // basic-auth value built by JiraClient.basicAuth from the account key and password,
            // and the URL are passed to ImageLoader.
            if (value.getUserAvatarUrl() != null && value.getId() != null) {
                avatarLoader.loadImage(value.getId(), JiraClient.basicAuth(value.getKey(), value.getPassword()),
                        value.getUserAvatarUrl(), context, iconView);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }


     private class AddAccountViewHolder extends RecyclerView.ViewHolder {
         final TextView addTextView;

         AddAccountViewHolder(final View itemView) {
             super(itemView);
             addTextView = (TextView) itemView.findViewById(R.id.text_add_item);
         }

         void bind(final int position) {
             addTextView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(final View v) {
                     // Unlike the account row's listeners, the add row checks for a null listener
                     // before calling back.
                     if( listener != null ) {
                         listener.onAddClick(position);
                     }
                 }
             });
         }
     }



    /**
     * Callbacks for the account list: the add row reports only its position, and account rows
     * report the account and its position for a plain click or for the options button and long
     * press.
     */
    public interface AccountListener {
        void onAddClick(final Integer position);
        void onAccountClick(final JiraAccount accountItem, int position);
        void onOptionsClick(final JiraAccount accountItem, int position);
    }
}
