/*
 * Either reports a build error at once, or starts a new thread that opens the URL, reads the body
 * with ResponseParser and posts the listener call to the ConnectionManager's handler. The listener
 * is always given a null exception, because failures go only to the ErrorNotifier.
 */
package unnamed;

import java.io.IOException;

/**
 * Runs a request on a worker thread and gives its body to the listener on the UI thread; errors
 * go to the ErrorNotifier.
 */
public class RequestExecutor {
    public final ConnectionManager connectionManager;
    public final HttpRequest.RequestListener listener;
    public final ResponseParser responseParser;
    public final ErrorNotifier errorNotifier;

    public RequestExecutor(ConnectionManager connectionManager, HttpRequest.RequestListener listener,
                           ResponseParser responseParser, ErrorNotifier errorNotifier) {
        this.connectionManager = connectionManager;
        this.listener = listener;
        this.responseParser = responseParser;
        this.errorNotifier = errorNotifier;
    }

    /** Takes either an error from building the request (then request is null) or the request. */
    public void execute(Exception error, final HttpRequest request) {
        if (error != null) {
            errorNotifier.report(request, error);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body;
                try {
                    // Only IOException is caught here. On failure the report is made from this
                    // worker thread, and nothing is posted.
                    body = responseParser.parse(ConnectionManager.open(request.url));
                } catch (IOException e) {
                    errorNotifier.report(request, e);
                    return;
                }
                // Posting through the handler moves the listener call onto the handler's thread,
                // so the listener can touch views when that handler runs on the main looper.
                connectionManager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(request, null, body);
                    }
                });
            }
        }).start();
    }
}
