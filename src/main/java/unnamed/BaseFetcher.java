/*
 * Abstract base for image sources. ImageLoader asks canHandle first and, when it gets true, calls
 * fetch and uses its DecodeResult. Subclasses keep the context for resource or file access.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * A source of images that ImageLoader asks before loading a uri over HTTP itself.
 */
public abstract class BaseFetcher {

    public final Context context;

    public BaseFetcher(Context context) {
        this.context = context;
    }

    /** True when this fetcher loads the request's uri. */
    public abstract boolean canHandle(ImageRequest request);

    /**
     * Returns a decoded bitmap or a stream to decode. degradeLevel counts earlier failed tries;
     * ImageLoader makes one try, so it passes 0.
     */
    public abstract ImageDecoder.DecodeResult fetch(ImageRequest request, int degradeLevel) throws IOException;
}
