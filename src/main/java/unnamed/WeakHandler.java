package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A handler that holds only a {@link WeakReference} to its owner.
 */
public abstract class WeakHandler<T> extends Handler {

    /**
     * The owner can be collected while messages are still queued. ref.get() then returns null.
     */
    public WeakReference<T> ref;

    public WeakHandler(T t) {
        this.ref = new WeakReference<T>(t);
    }
}
