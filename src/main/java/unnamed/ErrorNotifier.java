/*
 * Posts a Runnable to the ConnectionManager's main-looper Handler, so report may be called from a
 * worker thread. The listener then gets the request, the exception and null as data.
 */
package unnamed;

/**
 * Hands a failed request to its listener on the UI thread, with null data.
 */
public class ErrorNotifier {
    public final ConnectionManager connectionManager;
    public final HttpRequest.RequestListener listener;

    public ErrorNotifier(ConnectionManager connectionManager, HttpRequest.RequestListener listener) {
        this.connectionManager = connectionManager;
        this.listener = listener;
    }

    /**
     * The parameters are final because the anonymous Runnable captures them.
     */
    public void report(final HttpRequest request, final Exception e) {
        connectionManager.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(request, e, null);
            }
        });
    }
}
