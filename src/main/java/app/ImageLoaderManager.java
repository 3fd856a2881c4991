/*
 * Wraps Universal Image Loader as a lazily created singleton that displays static map images. The
 * first getInstance call configures the global loader with an 8 MiB memory cache and the default
 * display options. It then installs a process-wide default SSL socket factory for
 * HttpsURLConnection. displayImage builds the map URL, makes the view fully opaque and hands
 * loading to the library with an ImageLoadCallback for the fallback.
 */
package app;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ImageLoaderManager {
    private static ImageLoaderManager instance = null;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayOptions;

    private ImageLoaderManager(Context aContext) {
        // The options are built without extra headers, so displayed images carry no downloader
        // extras.
        initImageLoader(aContext, createDefaultOptions(null));
    }

    /**
     * Builds options that cache in memory and on disk and fade images in over 400 ms when they
     * come from the network or disk, but not from the memory cache. Non-null headers are passed to
     * the downloader as its extra object, while null adds none.
     */
    public static DisplayImageOptions createDefaultOptions(Map<String, String> extraHeaders) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(new FadeInBitmapDisplayer(400, true, true, false));
        if (extraHeaders != null) {
            builder.extraForDownloader(extraHeaders);
        }
        return builder.build();
    }


    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static ImageLoaderManager getInstance(Context aContext) {
        if (instance == null) {
            instance = new ImageLoaderManager(aContext);
        }
        return instance;
    }

    /**
     * Gives every later HttpsURLConnection in the process a socket factory from a fresh context
     * initialised with the platform's default key and trust managers. It also sets the current
     * default hostname verifier again. Any failure is swallowed.
     */
    private void initSslTrust() {
        try {
            TrustManager[] trustAllCerts = new TrustManager[1];
            trustAllCerts[0] = new TrustAllManager(this);
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
        }
    }


    private void initImageLoader(Context aContext, DisplayImageOptions options) {
        displayOptions = options;

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(aContext);
        // 8 MiB memory cache.
        config.memoryCacheSize(8 * 1024 * 1024);
        // Keeps one decoded size per image URI in memory and drops the other sizes.
        config.denyCacheImageMultipleSizesInMemory();
        ImageLoaderConfiguration universalImageLoaderConfig = config.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(universalImageLoaderConfig);

        // Runs after the loader is set up, and only once, because the constructor runs only on the
        // first getInstance call.
        initSslTrust();

    }


    /**
     * Builds a static map URL from the position, zoom, size and color, then loads it
     * asynchronously into imageView.
     */
    public void displayImage(double latitude, double longitude, int zoom, int width, int height, String color, ImageView imageView, int placeholderResOn, Float shownAlpha) {
        String url = IntentHelper.buildStaticMapUrl(latitude, longitude, zoom, width, height, color);
        // Shows the image fully opaque while loading. The callback applies shownAlpha only if the
        // load fails or is cancelled.
        if (shownAlpha != null) {
            imageView.setAlpha((float) 1);
        }
        imageLoader.displayImage(url, imageView, displayOptions, new ImageLoadCallback(this, imageView, placeholderResOn, shownAlpha));
    }
}
