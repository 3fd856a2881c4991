package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import b.f.a.b.d_2;
import b.f.a.b.e_2;
import b.f.a.b.g_2;

import app.ImageLoaderManager;
import app.common.ZoneMonitor;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * One loader per account id, created on first use and kept for the life of this object.
     */
    private Map<Integer,e_2> loaders = new HashMap<>();

    /**
     * The token is read only when an account's loader is first built; later calls for that account
     * reuse that loader unchanged.
     */
    private e_2 getOrCreateLoader(String netToken, int accountId, Context ctx) {
        e_2 loader = loaders.get(accountId);
        if (loader == null) {
            loader = createLoader(netToken, ctx);
            loaders.put(accountId, loader);
        }
        return loader;
    }

    private e_2 createLoader(String netToken, Context ctx) {
        Map<String, String> extraHeaders = new HashMap<>(1);
        // Every image request from this loader carries the token as the Authorization header.
        extraHeaders.put("Authorization", netToken);
        d_2 displayImageOptions = ImageLoaderManager.createDefaultOptions(extraHeaders);
        e_2 imageLoader = e_2.a();
        g_2.a_2 config = new g_2.a_2(ctx);
        config.a(displayImageOptions);
        // 2*1024*1024 = 2,097,152.
        config.a(2*1024*1024);
        config.a(new ZoneMonitor(ctx));
        config.a(new SvgBitmapDecoder(false));
        config.b();
        config.c();
        imageLoader.a(config.a());
        return imageLoader;
    }

    public void loadImage(int accountId, String authorization, String imageUrl, Context ctx, ImageView imageView) {
        e_2 loader = getOrCreateLoader(authorization, accountId, ctx);
        loader.a(imageUrl, imageView);
    }
}
