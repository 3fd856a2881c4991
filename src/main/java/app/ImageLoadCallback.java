/*
 * Falls back to a placeholder when a static-map image load fails or is cancelled, and applies the
 * alpha the view should show. This undoes the full opacity that ImageLoaderManager.displayImage
 * sets before loading. A successful load inherits the empty adapter method, so the view keeps that
 * opacity of 1.
 */
package app;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadCallback extends SimpleImageLoadingListener {
    final ImageLoaderManager manager;
    final ImageView imageView;
    /**
     * Drawable resource shown when the image cannot be displayed.
     */
    final int placeholderResOn;
    /**
     * Alpha applied after a fallback. Null leaves the view's alpha unchanged.
     */
    final Float shownAlpha;

    ImageLoadCallback(ImageLoaderManager manager, ImageView imageView, int placeholderResOn, Float shownAlpha) {
        super();
        this.manager = manager;
        this.imageView = imageView;
        this.placeholderResOn = placeholderResOn;
        this.shownAlpha = shownAlpha;
    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        imageView.setImageResource(placeholderResOn);
        if (shownAlpha != null) {
            imageView.setAlpha(shownAlpha);
        }
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {
        imageView.setImageResource(placeholderResOn);
        if (shownAlpha != null) {
            imageView.setAlpha(shownAlpha);
        }
    }

}
