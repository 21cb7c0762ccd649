/*
 * Holds the connection details of the HTTP layer: a main-thread Handler for results, a
 * connectivity check, and URL rewriting. The constructor records the application context in a
 * static field. The static resolve and open therefore depend on some ConnectionManager having been
 * built with a non-null context. open always resolves before it connects, so callers may pass URLs
 * with any host.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.callevex.videopla.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the connections of the HTTP layer, all through resolve, which puts the server origin
 * setting on every URL.
 */
public class ConnectionManager {
    public static final String KEY_SERVER_ORIGIN = "KEY_SERVER_ORIGIN";
    /**
     * The app context of the last ConnectionManager made with a context; resolve reads the origin
     * setting through it, since the synchronous loads get no context.
     */
    public static Context appContext;
    /** Delivers results on the UI thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;

    public ConnectionManager(Context context) {
        this.context = context;
        if (context != null) {
            // The application context is stored, not the Activity, and every later non-null
            // context replaces it.
            appContext = context.getApplicationContext();
        }
    }

    public boolean isConnected() {
        // Uses the instance context, so isConnected needs a ConnectionManager built with a
        // non-null context.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * Replaces the URL's scheme and host with the origin setting (preference KEY_SERVER_ORIGIN,
     * by default R.string.server_origin): "https://www.youtube.com/playlist?list=X" becomes
     * "http://127.0.0.1:8080/playlist?list=X" for the origin "http://127.0.0.1:8080". Before any
     * context is known the URL stays as it is.
     */
    public static String resolve(String url) {
        if (appContext == null) {
            return url;
        }
        // The origin is read on every call, so a changed preference applies to the next request.
        String origin = new ThemeHelper(appContext).preferences.getString(KEY_SERVER_ORIGIN,
                appContext.getString(R.string.server_origin));
        int schemeEnd = url.indexOf("://");
        // The path starts at the first slash after "://", or is searched from index 0 when there
        // is no scheme: "host/a/b" keeps "/a/b".
        int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        return origin + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /** A GET of the resolved URL; an error status or no answer throws IOException. */
    public static InputStream open(String url) throws IOException {
        return new URL(resolve(url)).openStream();
    }
}
