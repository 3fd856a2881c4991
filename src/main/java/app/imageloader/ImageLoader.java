/*
 * Displays images into ImageViews through Universal Image Loader, keeping one loader per account
 * id in a map. Each loader is built on first use with that account's token as the Authorization
 * header in its default display options, an SVG-capable decoder and a small memory cache. It is
 * then reused for every later image of that account.
 */
package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ImageLoaderManager;
import app.common.HeaderImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    private Map<Integer,com.nostra13.universalimageloader.core.ImageLoader> loaders = new HashMap<>();

    /**
     * The token is only read when the account has no loader yet. Later calls with another token
     * for the same id reuse the first loader unchanged.
     */
    private com.nostra13.universalimageloader.core.ImageLoader getOrCreateLoader(String netToken, int accountId, Context ctx) {
        com.nostra13.universalimageloader.core.ImageLoader loader = loaders.get(accountId);
        if (loader == null) {
            loader = createLoader(netToken, ctx);
            loaders.put(accountId, loader);
        }
        return loader;
    }

    private com.nostra13.universalimageloader.core.ImageLoader createLoader(String netToken, Context ctx) {
        Map<String, String> extraHeaders = new HashMap<>(1);
        extraHeaders.put("Authorization", netToken);
        DisplayImageOptions displayImageOptions = ImageLoaderManager.createDefaultOptions(extraHeaders);
        // An anonymous subclass gives each account its own instance with its own configuration,
        // since the library's constructor is protected and its getInstance returns one shared
        // loader.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = new com.nostra13.universalimageloader.core.ImageLoader() { };
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(ctx);
        config.defaultDisplayImageOptions(displayImageOptions);
        // 2 MiB memory cache.
        config.memoryCacheSize(2*1024*1024);
        config.imageDownloader(new HeaderImageDownloader(ctx));
        config.imageDecoder(new SvgBitmapDecoder(false));
        config.denyCacheImageMultipleSizesInMemory();
        config.writeDebugLogs();
        imageLoader.init(config.build());
        return imageLoader;
    }

    public void loadImage(int accountId, String authorization, String imageUrl, Context ctx, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader loader = getOrCreateLoader(authorization, accountId, ctx);
        loader.displayImage(imageUrl, imageView);
    }
}
