/*
 * Shows each theme color as a clickable preview image from ThemeUtil.getThemeIcon. A tap reaches
 * the listener only as the tile's position, so the caller maps it back through its own theme list.
 */
package app.theme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.settings.AppSettings;
import app.theme.ThemeUtil;
import app.reports.ThemeSelectorFragment;

import java.util.List;

import jaldanor.studyTime.R;

public class ThemeSelectorAdapter extends RecyclerView.Adapter<ThemeSelectorAdapter.ThemeViewHolder> {
    final ThemeSelectorFragment.ThemeSelectedListener listener;
    private final List<AppSettings.ThemeColor> themes;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        /**
         * Set on each bind to the theme this holder currently shows.
         */
        public AppSettings.ThemeColor theme;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.view_content);
        }
    }

    public ThemeSelectorAdapter(List<AppSettings.ThemeColor> themes, ThemeSelectorFragment.ThemeSelectedListener listener) {
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        holder.theme = this.themes.get(position);
        holder.imageView.setImageResource(ThemeUtil.getThemeIcon(holder.theme));
        // The theme's toString() also serves as the image's accessibility description.
        holder.imageView.setContentDescription(holder.theme.toString());
        // A new listener on each bind keeps the reported position in step with a recycled holder.
        holder.imageView.setOnClickListener(new ThemeClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every tile uses the same layout, and viewType is ignored.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_themeselectorview, parent, false));
    }
}
