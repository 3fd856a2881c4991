/*
 * Lists dated entries between HeaderFooterAdapter's spacer rows, shows each ActionInfo's date as
 * text, and reports taps through OnDateClickListener. HeaderFooterAdapter turns adapter positions
 * into indices into dates before it calls bindContentViewHolder. The number a listener receives is
 * therefore the list index, not the adapter position.
 */
package app.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.settings.ActionInfo;
import app.CalendarHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import jaldanor.studyTime.R;

public class DateVersionAdapter extends HeaderFooterAdapter<DateVersionAdapter.DateViewHolder> {
    OnDateClickListener clickListener;
    private List<ActionInfo> dates;

    public interface OnDateClickListener {
        void onDateClick(int i);
    }

    static class DateViewHolder extends SimpleViewHolder {
        View container;
        TextView dateText;

        DateViewHolder(View v) {
            super(v);
            this.dateText = (TextView) v.findViewById(R.id.textView_date);
            this.container = v.findViewById(R.id.linearLayout_container);
        }
    }

    public DateVersionAdapter(List<ActionInfo> dates, OnDateClickListener clickListener, int headerSpacingHeight, int footerSpacingHeight) {
        super(headerSpacingHeight, footerSpacingHeight);
        this.dates = dates;
        this.clickListener = clickListener;
    }

    @Override
    int getViewType(int position) {
        // There is a single content type, 0, which stays clear of the spacer types 100 and 101.
        return 0;
    }

    @Override
    public DateViewHolder createContentViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gd_data_file_version, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(SimpleViewHolder baseHolder, int position) {
        DateViewHolder holder = (DateViewHolder) baseHolder;
        Date d = this.dates.get(position).getDate();
        // A null date gets an empty label, so no text is left over from the holder's previous
        // binding.
        if (d != null) {
            // today's dates show only the time
            String dateFormat = CalendarHelper.isTodayDate(d) ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(d) + ", ";
            // Both the date and the time use the default locale.
            holder.dateText.setText(dateFormat + DateFormat.getTimeInstance(DateFormat.SHORT).format(d));
        } else {
            holder.dateText.setText("");
        }
        // A new listener is set on each bind, so a recycled holder reports the index it now shows.
        holder.container.setOnClickListener(new DateItemClickListener(this, position));
    }

    @Override
    public int getContentCount() {
        // Counts only dates; getItemCount adds the spacer rows.
        return this.dates.size();
    }
}
