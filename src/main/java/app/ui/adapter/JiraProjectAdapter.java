/*
 * Adapts a list of JiraItem entries to a RecyclerView, showing one row per item followed by a
 * trailing "remove project" row, and no rows at all when the list is empty. getItemViewType picks
 * the row kind by position, onCreateViewHolder inflates it, and onBindViewHolder binds it. Item
 * rows show key and summary and load an avatar through ImageLoader with the account id and name
 * given to the constructor. Both row kinds report clicks through the single ProjectListener
 * callback, the remove row passing a null item. The context is held weakly, and binding stops once
 * it is collected.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.jira.model.JiraItem;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * {@link RecyclerView.Adapter} that can display a {@link app.jira.model.JiraItem}
 */
public class JiraProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int itemViewType = 1;
    private final int addViewType = 2;
    private List<JiraItem> projects;
    private final ProjectListener listener;
    private WeakReference<Context> contextRef;
    private String accountName;
    private Integer accountId;
    private ImageLoader avatarLoader;

    public JiraProjectAdapter( Context context, List<JiraItem> items, Integer accountId,
                               String accountName, final ProjectListener listener ) {
        this.projects = items;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.accountName = accountName;
        this.accountId = accountId;
        this.avatarLoader = new ImageLoader();
    }

    @Override
    public int getItemCount() {
        // + 1 is the "remove project" view at the end, shown only when there are projects
        return projects.size()  > 0? projects.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(final int position) {
        // With three items getItemCount is 4: positions 0 to 2 are item rows and position 3 is the
        // remove row.
        return (position < projects.size()) ? itemViewType : addViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Context context =  contextRef.get();
        // If the context has been collected, the holder keeps whatever it last displayed.
        if ( context == null ) return;

        if (holder instanceof ProjectViewHolder) {
            final JiraItem item = projects.get(position);
            ((ProjectViewHolder)holder).bind( item, position, context );
        } else if ( holder instanceof RemoveProjectViewHolder) {
            ((RemoveProjectViewHolder)holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than itemViewType gets the remove-row layout.
        if (viewType != itemViewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_remove_jira_project_selector, parent, false);
            holder = new RemoveProjectViewHolder(view);

        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jira_project, parent, false);
            holder = new ProjectViewHolder(view);
        }

        return holder;
    }

    private class ProjectViewHolder extends RecyclerView.ViewHolder  {
        final View itemView;
        final TextView nameView;
        final TextView descriptionView;
        final ImageView iconView;
        final ImageView smallIconView;

        ProjectViewHolder(final View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.textView_name);
            descriptionView = (TextView) view.findViewById(R.id.textView_description);
            iconView = (ImageView) view.findViewById(R.id.imageView_icon_main);
            smallIconView = (ImageView) view.findViewById(R.id.imageView_icon_small);
        }

        void bind(final JiraItem value, final int position, final Context context) {
            // The key becomes the row title and the summary the line beneath it.
            nameView.setText(value.getKey());
            descriptionView.setText( value.getSummary() );

            itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Called without a null check on the listener, unlike the remove row;
                            // the position is the one captured at bind time.
                            listener.onProjectClick(value, position);
                        }
                    });

            // Nothing loads when the avatar URL or accountName is empty.
            // Issues show it in the small icon, other items hide the small icon and use the main
            // icon.
            if (value.getAvatarUrl() != null && value.getAvatarUrl().length() > 0 && accountName != null && accountName.length() > 0) {
                if (value.isIssue()) {
                    smallIconView.setVisibility(View.VISIBLE);
                    // accountId and accountName fill the first two ImageLoader arguments, the
                    // places where JiraAccountAdapter passes the account id and its basic-auth
                    // value.
                    avatarLoader.loadImage(accountId, accountName, value.getAvatarUrl(), context, smallIconView);
                } else {
                    smallIconView.setVisibility(View.GONE);
                    avatarLoader.loadImage(accountId, accountName, value.getAvatarUrl(), context, iconView);
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }


    private class RemoveProjectViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        RemoveProjectViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_item);
        }

        void bind(final int position) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if( listener != null ) {
                        // A null item marks the remove row, so listeners tell it apart from a
                        // project click by the null argument.
                        listener.onProjectClick(null, position);
                    }
                }
            });
        }
    }


    /**
     * One callback serves both row kinds: a JiraItem for an item row, null for the remove row,
     * each with the position captured at bind time.
     */
    public interface ProjectListener {
        void onProjectClick(final JiraItem accountItem, int position);
    }
}
