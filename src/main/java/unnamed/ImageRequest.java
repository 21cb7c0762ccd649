/*
 * An immutable request value whose fields are set once; hasSize reports a usable target size only
 * when both dimensions are positive.
 */
package unnamed;

import android.net.Uri;

/**
 * What to load: the uri, and the size wanted in pixels (0 when the target has no fixed size).
 */
public class ImageRequest {

    public final Uri uri;
    public final int width, height;

    public ImageRequest(Uri uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public boolean hasSize() {
        return width > 0 && height > 0;
    }
}
