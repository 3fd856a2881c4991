package app;

import android.content.Context;
import android.widget.ImageView;

import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Singleton built on the first getInstance call; the Context passed on later calls is ignored.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance = null;
    private b.f.a.b.e_2 imageLoader = null;
    private b.f.a.b.d_2 displayOptions;

    private ImageLoaderManager(Context aContext) {
        b.f.a.b.d_2 options = createDefaultOptions(null);
        initImageLoader(aContext, options);
    }

    /**
     * extraHeaders may be null, and they are added to the options only when present.
     */
    public static b.f.a.b.d_2 createDefaultOptions(Map<String, String> extraHeaders) {
        b.f.a.b.d_2.a_2 builder = new b.f.a.b.d_2.a_2();
        builder.a(true);
        builder.b(true);
        builder.a(new b.f.a.b.c.b_2(400, true, true, false));
        if (extraHeaders != null) {
            builder.a(extraHeaders);
        }
        final b.f.a.b.d_2 options = builder.a();
        return options;
    }


    public static ImageLoaderManager getInstance(Context aContext) {
        if (instance == null) {
            instance = new ImageLoaderManager(aContext);
        }
        return instance;
    }

    /**
     * Replaces the process-wide default socket factory and hostname verifier. Every
     * HttpsURLConnection opened afterwards with default settings uses them, not only image loads.
     * Any exception is swallowed and the previous defaults stay in place.
     */
    private void initSslTrust() {
        try {
            TrustManager[] trustAllCerts = new TrustManager[1];
            TrustManager tm = new TrustAllManager(this);
            trustAllCerts[0] = tm;
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier(this));
        } catch (Exception e) {
        }
    }


    /**
     * The options are stored before the loader is configured, and the SSL defaults are installed
     * last.
     */
    private void initImageLoader(Context aContext, b.f.a.b.d_2 options) {
        displayOptions = options;

        b.f.a.b.g_2.a_2 config = new b.f.a.b.g_2.a_2(aContext);
        // 8 * 1024 * 1024 = 8388608 bytes, giving an 8 MiB memory cache.
        int memoryCacheSize = 8 * 1024 * 1024;
        config.a(memoryCacheSize);
        config.b();
        b.f.a.b.g_2 universalImageLoaderConfig = config.a();

        imageLoader = b.f.a.b.e_2.a();
        imageLoader.a(universalImageLoaderConfig);

        initSslTrust();

    }


    public void displayImage(double latitude, double longitude, int zoom, int width, int height, String color, ImageView imageView, int placeholderResOn, Float shownAlpha) {
        String url = IntentHelper.buildStaticMapUrl(latitude, longitude, zoom, width, height, color);
        // Alpha is reset to 1 only when shownAlpha is given, and the callback reapplies shownAlpha
        // afterwards.
        if (shownAlpha != null) {
            imageView.setAlpha((float) 1);
        }
        imageLoader.a(url, imageView, displayOptions, new ImageLoadCallback(this, imageView, placeholderResOn, shownAlpha));
    }
}
