/*
 * A compound row that shows one WifiMonitor: its name, a details line built from mean signal level
 * and presence percent, and a remove button. setWifiMonitorData fills the labels, and clicks go to
 * the two listener classes built over this view, which read monitorData and listener directly.
 */
package jaldanor.bralelio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jaldanor.bralelio.detect.WifiMonitor;
import jaldanor.studyTime.R;

public class WifiMonitorView extends RelativeLayout {
    /**
     * Must be set through setWifiMonitorData before the texts are drawn or the remove button is
     * tapped, since both read it.
     */
    WifiMonitor monitorData;
    WifiMonitorListener listener;
    ImageButton removeButton;
    TextView nameText;
    TextView detailsText;
    public interface WifiMonitorListener {
        void onRemoveRequested(String title, int position);
    }

    public WifiMonitorView(Context context) {
        super(context);
        initViews();
    }

    private void bindListeners() {
        WifiMonitorTextClickListener clickListener = new WifiMonitorTextClickListener(this);
        nameText.setOnClickListener(clickListener);
        detailsText.setOnClickListener(clickListener);
        removeButton.setOnClickListener(new WifiMonitorRemoveClickListener(this));
    }

    /**
     * Inflates the row layout straight into this view, which lets the findViewById calls below
     * find its children.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_monitor_control, this, true);
        removeButton = (ImageButton) findViewById(R.id.wmc_imageButtonRemoveWifi);
        nameText = (TextView) findViewById(R.id.wmc_TextViewName);
        detailsText = (TextView) findViewById(R.id.wmc_TextViewDetails);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        detailsText.setEllipsize(TextUtils.TruncateAt.END);
        bindListeners();
    }

    private void refreshTexts() {
        nameText.setText(this.monitorData.getName());
        // One decimal for the mean and a whole percent: a mean of -67.24 and 80 give Level Signal:
        // -67.2, Presence:80%, with the decimal mark set by the default locale.
        String text = String.format(Locale.getDefault(), "Level Signal: %.01f, Presence:%d%%", Double.valueOf(this.monitorData.getMean()), Integer.valueOf(this.monitorData.getInsideZonePercent()));
        // The two range flags are checked separately, so a monitor flagged both ways ends with (O)
        // (H).
        if (this.monitorData.isBelowRange()) {
            text = text + " (O)";
        }
        if (this.monitorData.isAboveRange()) {
            text = text + " (H)";
        }
        detailsText.setText(text);
    }

    /**
     * Index among the parent's children, or -1 when the view is not attached.
     */
    final int getPositionInParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            return parent.indexOfChild(this);
        }
        return -1;
    }

    public void setOnWifiMonitorListener(WifiMonitorListener listeners) {
        this.listener = listeners;
    }

    public void setWifiMonitorData(WifiMonitor wifiData) {
        this.monitorData = wifiData;
        refreshTexts();
    }
}
