// Stand-in for Google Mobile Ads' banner com.google.android.gms.ads.AdView (not available here): a plain view
// that shows a placeholder once an ad is loaded and reports the load to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        post(() -> {
            setText("Ad");
            if (listener != null) listener.onAdLoaded();
        });
    }
}
