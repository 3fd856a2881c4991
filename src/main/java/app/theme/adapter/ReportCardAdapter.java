/*
 * Shows NamedView cards between HeaderFooterAdapter's spacer rows, with the card's text as a title
 * and the card's own view hosted in a container. The same view instance is moved into whichever
 * holder binds it, so each card's view appears in only one row at a time.
 */
package app.theme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.settings.NamedView;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.studyTime.R;

public class ReportCardAdapter extends HeaderFooterAdapter<ReportCardAdapter.ReportCardViewHolder> {
    private List<NamedView> cards;
    private WeakReference<Activity> mRef;

    static class ReportCardViewHolder extends SimpleViewHolder {
        ViewGroup cardContainer;
        TextView dateTitle;

        ReportCardViewHolder(View v) {
            super(v);
            this.dateTitle = (TextView) v.findViewById(R.id.textViewDateTitle);
            this.cardContainer = (ViewGroup) v.findViewById(R.id.cardInform);
        }
    }

    public ReportCardAdapter(Activity activity, List<NamedView> cards, int headerSpacingHeight, int footerSpacingHeight) {
        super(headerSpacingHeight, footerSpacingHeight);
        this.mRef = new WeakReference<>(activity);
        this.cards = cards;
    }

    @Override
    public int getViewType(int position) {
        // There is a single content type, 0, which is distinct from the spacer types 100 and 101.
        return 0;
    }

    @Override
    public ReportCardViewHolder createContentViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_card, parent, false);
        return new ReportCardViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(SimpleViewHolder baseHolder, int position) {
        ReportCardViewHolder holder = (ReportCardViewHolder) baseHolder;
        NamedView view = this.cards.get(position);
        holder.dateTitle.setText(view.getText());
        // Empties the container first, since a recycled holder may still host the view of the card
        // it showed before.
        holder.cardContainer.removeAllViews();
        View newView = view.getView();
        // a view can only have one parent, detach it before adding it here
        ViewParent parent = newView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(newView);
        }
        holder.cardContainer.addView(newView);
        // The container also takes the hosted view's background drawable.
        holder.cardContainer.setBackground(view.getView().getBackground());
    }

    @Override
    public int getContentCount() {
        // Counts only cards; getItemCount adds the spacers.
        return this.cards.size();
    }
}
