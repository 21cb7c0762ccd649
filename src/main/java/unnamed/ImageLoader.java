/*
 * Loads a bitmap for an ImageView off the UI thread and draws it back on the UI thread. load only
 * wraps the parsed uri in a RequestCreator, and submit is what starts the work. submit runs fetch
 * and then decode on a new thread, and posts the outcome through the main-looper handler. fetch
 * asks the registered fetchers in list order and falls back to an HTTP stream; decode turns either
 * a ready bitmap or a stream into a possibly rotated bitmap. One shared instance is kept in a
 * static field, created lazily by with.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads images into ImageViews: a worker thread fetches and decodes, the UI thread sets the
 * result. Registered fetchers (MediaStoreThumbnailFetcher for content:// media items) are asked
 * first; any other uri is read over HTTP.
 */
public class ImageLoader {

    /**
     * Set by with on its first call and returned unchanged afterwards.
     */
    public static ImageLoader instance;

    public final Context context;
    /**
     * Asked in insertion order by fetch; the first whose canHandle is true serves the request, so
     * an earlier fetcher shadows later ones for the same uri.
     */
    public final ArrayList<BaseFetcher> fetchers = new ArrayList<>();
    /**
     * Bound to the main looper, so the posted result touches the ImageView on the UI thread, where
     * view calls must run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context;
        fetchers.add(new MediaStoreThumbnailFetcher(context));
    }

    /** One loader for the whole app, bound to the application context. */
    public static synchronized ImageLoader with(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, Uri.parse(url));
    }

    /**
     * Sets the bitmap, or the errorId image when fetching or decoding fails. The uri is kept as
     * the view's tag, so a recycled row that was given another image, or none, meanwhile is left
     * alone.
     */
    public void submit(final ImageRequest request, final ImageView target, final int errorId,
                       final RequestCreator.Callback callback) {
        // Set synchronously on the caller's thread, so the last submit for a view owns it; e.g. a
        // row rebound from uri A to uri B sees A's late result find tag B and return without
        // drawing.
        target.setTag(request.uri);
        // Every call starts its own thread, with no pool or queue, so concurrent loads run in
        // parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any exception from either step, not only IOException, leaves bitmap null and so
                // leads to the error image.
                try {
                    bitmap = decode(fetch(request));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared with equals, so a view that was asked again for the same uri
                        // still accepts this result.
                        if (!request.uri.equals(target.getTag())) {
                            return;
                        }
                        // A callback may be null; the view is updated either way.
                        if (result != null) {
                            target.setImageBitmap(result);
                            if (callback != null) callback.onSuccess();
                        } else {
                            target.setImageResource(errorId);
                            if (callback != null) callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    public ImageDecoder.DecodeResult fetch(ImageRequest request) throws IOException {
        // Only the first matching fetcher is used, and its result is returned without trying the
        // HTTP path.
        for (BaseFetcher fetcher : fetchers) {
            if (fetcher.canHandle(request)) {
                return fetcher.fetch(request, 0);
            }
        }
        // The server origin setting applies here too. An HTTP error status makes getInputStream
        // throw, which ends in the error image.
        URL url = new URL(ConnectionManager.resolve(request.uri.toString()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // No ready bitmap and no rotation, so decode has to read the stream, and it closes it
        // afterwards.
        return new ImageDecoder.DecodeResult(null, connection.getInputStream(), LoadedFrom.NETWORK, 0);
    }

    /** Decodes and closes the stream when no bitmap came, then applies the rotation. */
    public static Bitmap decode(ImageDecoder.DecodeResult result) throws IOException {
        Bitmap bitmap = result.bitmap;
        if (bitmap == null) {
            try {
                // decodeStream returns null for data it cannot decode, and submit then shows the
                // error image.
                bitmap = BitmapFactory.decodeStream(result.stream);
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                result.stream.close();
            }
        }
        // exifOrientation is taken as degrees: e.g. 90 turns a 640x480 bitmap into a filtered
        // 480x640 copy, while 0 keeps the decoded bitmap as it is.
        if (bitmap != null && result.exifOrientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(result.exifOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Where an image came from. */
    public enum LoadedFrom {
        /**
         * fetch tags its HTTP result NETWORK; DISK is not set anywhere in this class.
         */
        DISK, NETWORK
    }
}
