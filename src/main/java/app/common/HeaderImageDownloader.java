/*
 * Lets each Universal Image Loader request carry HTTP headers. The base class opens the
 * connection, and the Map entries are copied into it before it is returned.
 */
package app.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Image downloader that sends the header map given as the request's extraForDownloader.
 */
public class HeaderImageDownloader extends BaseImageDownloader {

    public HeaderImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                // String.valueOf turns null keys or values into "null", and setRequestProperty
                // replaces any earlier value under the same name.
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        return connection;
    }
}
