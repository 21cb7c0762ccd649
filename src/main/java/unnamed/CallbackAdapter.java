/*
 * Joins the HTTP listener interface to VideoListCallback. One handler is built per adapter, and
 * every response, success or error, is forwarded to it unchanged.
 */
package unnamed;

/**
 * Turns a response into a page of videos for a VideoListCallback, through
 * VideoListResponseHandler.
 */
public class CallbackAdapter implements HttpRequest.RequestListener {
    public final VideoListResponseHandler handler;

    public CallbackAdapter(VideoListCallback callback) {
        handler = new VideoListResponseHandler(callback);
    }

    @Override
    public void onResponse(HttpRequest request, Exception e, Object data) {
        handler.onResponse(request, e, data);
    }
}
