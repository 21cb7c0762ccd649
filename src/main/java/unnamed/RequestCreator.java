/*
 * Collects the placeholder and error resource ids with chained setters. into() then sets the
 * placeholder at once and submits a sized ImageRequest to the ImageLoader, which later sets the
 * image or the error resource.
 */
package unnamed;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One image load being set up: placeholder and error images, then into a view.
 */
public class RequestCreator {

    public final ImageLoader loader;
    public final Uri uri;
    /** 0 leaves the view empty. */
    public int placeholderId, errorId;

    public RequestCreator(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /**
     * Returns this so calls can be chained, e.g. placeholder(a).error(b).into(view, null).
     */
    public RequestCreator placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public RequestCreator error(int resId) {
        errorId = resId;
        return this;
    }

    /**
     * Shows the placeholder now and the image once loaded. A view with a fixed layout size asks
     * for that size; callback may be null.
     */
    public void into(ImageView target, Callback callback) {
        target.setImageResource(placeholderId);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Without layout params the size 0 by 0 is requested. Layout widths and heights are passed
        // unchanged, including the negative MATCH_PARENT and WRAP_CONTENT values.
        ImageRequest request = params != null ? new ImageRequest(uri, params.width, params.height)
                : new ImageRequest(uri, 0, 0);
        loader.submit(request, target, errorId, callback);
    }

    /** Told on the UI thread once the image or the error image is set. */
    public interface Callback {
        void onSuccess();

        void onError();
    }
}
