/*
 * One class plays two roles. It is a request that carries a url, built by Builder with no context.
 * It is also a client made with a context, whose send runs a request. send wires a
 * ConnectionManager, a ResponseParser and an ErrorNotifier into a RequestExecutor and starts it,
 * and results reach the listener through that executor.
 */
package unnamed;

import android.content.Context;

/**
 * A GET request for one URL, made by Builder; made with a Context, the client that sends such
 * requests.
 */
public class HttpRequest {
    public final Context context;
    /** The URL as the code built it; ConnectionManager puts the server origin on it. */
    public String url;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Sends the request on a worker thread. The listener runs on the UI thread with the body
     * String, or with the exception and null data.
     */
    public void send(HttpRequest request, RequestListener listener) {
        // Built with the client's context, which also refreshes the static context that resolve
        // reads.
        ConnectionManager connectionManager = new ConnectionManager(context);
        RequestExecutor executor = new RequestExecutor(connectionManager, listener,
                new ResponseParser(context), new ErrorNotifier(connectionManager, listener));
        executor.execute(null, request);
    }

    public interface RequestListener {
        void onResponse(HttpRequest request, Exception e, Object data);
    }

    public static class Builder {
        public String url;

        public Builder url(String url) {
            // Returns the builder so calls chain.
            this.url = url;
            return this;
        }

        public HttpRequest build() {
            // Built requests get a null context: they carry only the url, and sending goes through
            // a client made with a context.
            HttpRequest request = new HttpRequest(null);
            request.url = url;
            return request;
        }
    }
}
