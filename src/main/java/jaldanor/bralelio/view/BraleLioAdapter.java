/*
 * Feeds a RecyclerView with one row per WifiZone, followed by a single trailing row for adding a
 * zone. getItemViewType picks the row kind by position, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills zone rows from the list and wires both row kinds to
 * small listener classes of this package. Those listeners reach back through each holder's adapter
 * field to the one WifiZoneListener given at construction, which receives the add, click and
 * options events.
 */
package jaldanor.bralelio.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.studyTime.R;
import jaldanor.bralelio.detect.WifiZone;

public class BraleLioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: 1 marks a zone row and 2 the add row; onCreateViewHolder treats any code
     * other than 1 as the add row.
     */
    private final int zoneViewType = 1, addViewType = 2;
    /**
     * The list is kept by reference, so positions here always match the caller's list, and the
     * caller must notify the adapter after changing it.
     */
    private List<WifiZone> zones;
    /**
     * Held weakly so the adapter does not keep the Context alive; onBindViewHolder reads it again
     * on each bind.
     */
    private WeakReference<Context> contextRef;
    final WifiZoneListener listener;

    public BraleLioAdapter(Context context, List<WifiZone> zones, WifiZoneListener listener) {
        this.zones = zones;
        this.listener = listener;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public int getItemCount() {
        // One extra row for the add item, so an empty list still shows one row; with 3 zones there
        // are 4 rows, positions 0 to 2 for zones and 3 for add.
        return zones.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the zone list is the add row, which, given
        // getItemCount, can only be the last position.
        if(position < zones.size()){
            return zoneViewType;
        } else {
            return addViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = contextRef.get();
        // If the Context has been collected, binding is skipped and the holder keeps whatever it
        // showed before.
        if(context==null) {
            return;
        }
        // The holder class, not the view type, decides which bind runs; the zone index equals the
        // adapter position because zones come first.
        if(viewHolder instanceof ZoneViewHolder){
            WifiZone zone = zones.get(position);
            ZoneViewHolder holder = (ZoneViewHolder) viewHolder;
            holder.bind(zone, position, context);
        } else if (viewHolder instanceof AddItemViewHolder){
            AddItemViewHolder holder = (AddItemViewHolder) viewHolder;
            holder.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // create a new view
        if( viewType != zoneViewType ) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_wifi_zone_selector, parent, false);
            holder = new AddItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wifi_zone, parent, false);
            holder = new ZoneViewHolder(view);
        }
        return holder;
    }


    class ZoneViewHolder extends RecyclerView.ViewHolder {

        // lets the listeners of this package reach the enclosing adapter
        final BraleLioAdapter adapter = BraleLioAdapter.this;
        final View itemView;
        final TextView nameText;
        final TextView actionInText;
        final TextView actionOutText;
        final ImageView iconView;
        final ImageButton optionsButton;

        ZoneViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.textView_name);
            actionInText = (TextView) itemView.findViewById(R.id.textViewActionInName);
            actionOutText = (TextView) itemView.findViewById(R.id.textViewActionOutName);
            iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
            optionsButton = (ImageButton) itemView.findViewById(R.id.imageButton_options);
        }

        /**
         * Listeners are rebuilt on every bind so they carry the zone and position of this binding,
         * not those of an earlier item recycled into the same holder.
         */
        void bind(WifiZone zone, int position, Context context) {
            nameText.setText(zone.getId());
            // A missing in or out action is shown as a dash instead of a label.
            actionInText.setText(zone.getInAction() != null ?
                    zone.getInAction().getLabel(context) : "-");
            actionOutText.setText(zone.getOutAction() != null ?
                    zone.getOutAction().getLabel(context) : "-");

            // Big and small zones differ here only in the icon background colour, resolved through
            // ContextCompat against the bound Context.
            int resourceId = (zone.isBig() ? R.color.wifi_zone_big : R.color.wifi_zone_small);
            iconView.setBackgroundColor(ContextCompat.getColor(context, resourceId));

            itemView.setOnClickListener(new ZoneClickListener(this,zone, position));

            optionsButton.setOnClickListener(new ZoneOptionsClickListener(this,zone, position));

            // The long press and the options button both end in the same callback, onZoneOptions.
            itemView.setOnLongClickListener(new ZoneLongClickListener(this,zone, position));
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameText.getText() + "'";
        }

    }

    /**
     * Holder for the trailing add row; only its text view gets a click listener, not the whole
     * row.
     */
    class AddItemViewHolder extends RecyclerView.ViewHolder {

        // lets the listeners of this package reach the enclosing adapter
        final BraleLioAdapter adapter = BraleLioAdapter.this;
        final TextView addText;

        AddItemViewHolder(View view) {
            super(view);
            addText = (TextView) view.findViewById(R.id.text_add_item);
        }

        void bind(int i) {
            addText.setOnClickListener(new ItemClickListener(this, i));
        }
    }

    /**
     * onAddClick takes a boxed Integer, so null is a possible argument, while the zone callbacks
     * take a primitive position.
     */
    public interface WifiZoneListener {
        void onAddClick(Integer position);
        void onZoneClick(WifiZone zone, int position);
        void onZoneOptions(WifiZone zone, int position);
    }
}
