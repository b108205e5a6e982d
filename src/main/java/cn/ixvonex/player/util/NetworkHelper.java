/*
 * Runs a GET for one URL on a new worker thread and returns the result to a ResponseCallback. The
 * callback is always run through a Handler on the main looper.
 */
package cn.ixvonex.player.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * HTTP GET on a worker thread; the answer comes back on the UI thread.
 */
public class NetworkHelper {

    /**
     * Each call starts its own thread, and no requests are queued or cancelled. On success
     * onSuccess receives the body. Any Exception thrown along the way is sent to onError.
     */
    public static void requestUrl(final String url, final ResponseCallback callback) {
        // Made on the calling thread but bound to the main looper, so the posted callbacks run on
        // the UI thread whatever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing the string through URI percent-encodes non-ASCII characters before
                    // URL sees it. A malformed string throws here and goes to onError.
                    HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
                    // Connect and read each time out after 10000 ms, and a timeout reaches
                    // onError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the request. Any status of 400 or higher is an error
                    // and no body is read, while lower codes are read as a body.
                    if (connection.getResponseCode() >= 400) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
                    }
                    // The body is always decoded as UTF-8, whatever charset the server declares.
                    final String body = FileUtil.readAll(connection.getInputStream());
                    connection.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
