/*
 * RecyclerView adapter that lists zones followed by one add item. Positions below zones.size() are
 * zones and the last position is the add item, each with its own view type, layout and holder.
 * Binding attaches fresh listener objects that report taps, long presses and option clicks back
 * through the adapter's ZoneActionListener.
 */
package jaldanor.gpszones.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.WorkedZoneAbstract;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * {@link RecyclerView.Adapter} to display the zones and the "+" button item
 */
public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder treats any type other than ZONE_VIEW_TYPE as the add item.
     */
    private final int ZONE_VIEW_TYPE = 1;
    private final int ADD_VIEW_TYPE = 2;
    /**
     * Receives item, option and add events through the holders' listener classes.
     */
    final ZoneActionListener listener;

    /**
     * The list is stored without copying, so its current contents decide the count and what each
     * position binds.
     */
    private List<WorkedZoneAbstract> zones;
    /**
     * Held weakly; onBindViewHolder skips binding once the context has been collected.
     */
    private WeakReference<Context> contextRef;

    public ZoneAdapter(Context context, List<WorkedZoneAbstract> zones, ZoneActionListener listener) {
        this.zones = zones;
        this.listener = listener;
        contextRef = new WeakReference<>(context);
    }

    /**
     * Example: three zones give four items with the add item at position 3; an empty list still
     * shows the add item.
     */
    @Override
    public int getItemCount() {
        // Zones plus 1 for the add button
        return zones.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Same boundary as getItemCount: position zones.size() is the add item.
        if (position < zones.size()) {
            return ZONE_VIEW_TYPE;
        } else {
            return ADD_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Without a context nothing is bound, so a recycled holder keeps its previous content and
        // listeners.
        Context ctx = contextRef.get();
        if (ctx == null) {
            return;
        }
        // The holder's class, not the view type, selects the bind path.
        if (holder instanceof ZoneViewHolder) {
            WorkedZoneAbstract zone = zones.get(position);
            ((ZoneViewHolder) holder).bind(zone, position, ctx);
        } else if (holder instanceof AddItemViewHolder) {
            ((AddItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType!= ZONE_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_add_zone_selector, parent,false);
            viewHolder = new AddItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_worked_zone, parent,false);
            viewHolder = new ZoneViewHolder(view);
        }
        return viewHolder;
    }


    /**
     * Holder for the add item; its adapter field lets AddItemClickListener reach the adapter's
     * listener.
     */
    class AddItemViewHolder extends RecyclerView.ViewHolder {
        final ZoneAdapter adapter = ZoneAdapter.this;
        final TextView addTextView;

        AddItemViewHolder(View itemView) {
            super(itemView);
            addTextView = (TextView) itemView.findViewById(R.id.text_add_item);
        }

        /**
         * A new click listener is set on every bind so the current position is the one reported.
         */
        void bind(int position) {
            addTextView.setOnClickListener(new AddItemClickListener(this, position));
        }
    }


    /**
     * Holder for one zone row: name, in and out action labels, state icon and options button.
     */
    class ZoneViewHolder extends RecyclerView.ViewHolder {
        final ZoneAdapter adapter = ZoneAdapter.this;
        final View itemView;
        final TextView nameView;
        final TextView actionInView;
        final TextView actionOutView;
        final ImageView iconView;
        final ImageButton optionsButton;

        ZoneViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) itemView.findViewById(R.id.textView_name);
            actionInView = (TextView) itemView.findViewById(R.id.textViewActionInName);
            actionOutView = (TextView) itemView.findViewById(R.id.textViewActionOutName);
            iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
            optionsButton = (ImageButton) itemView.findViewById(R.id.imageButton_options);
        }

        /**
         * Fills the row and replaces all three listeners with ones capturing this zone and
         * position; a missing in or out action shows as a dash. A tap goes to onItemClick, while a
         * long press and the options button both go to onOptionsClick.
         */
        void bind(WorkedZoneAbstract zone, int position, Context ctx) {
            nameView.setText(zone.getId());
            actionInView.setText(zone.getInAction()!=null ? zone.getInAction().getLabel(ctx) : "-");
            actionOutView.setText(zone.getOutAction()!=null ? zone.getOutAction().getLabel(ctx) : "-");
            itemView.setOnClickListener(new ZoneClickListener(this, zone, position));
            optionsButton.setOnClickListener(new ZoneOptionsClickListener(this, zone, position));
            itemView.setOnLongClickListener(new ZoneLongClickListener(this, zone, position));
            // We change the icon according to the item active state
            iconView.setBackgroundResource(zone.isDeactivated() ? R.drawable.item_zone_deactive_icon_bck :
                    R.drawable.item_zone_active_icon_bck);
        }

        @Override
        public String toString () {
            // Appends the shown zone name to the default description.
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }

    /**
     * Interface definition for a callback to be invoked when a worked zone is clicked/long
     * clicked/option clicked or when the add zone button is clicked.
     */
    public interface ZoneActionListener {
        void onItemClick(WorkedZoneAbstract zone, int position);
        void onOptionsClick(WorkedZoneAbstract zone, int position);
        /**
         * Receives the add item's position, which equals the number of zones.
         */
        void onAddClick(Integer position);
    }
}
