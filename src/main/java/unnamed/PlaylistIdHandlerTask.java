/*
 * The first step of a two-stage chain. handle either passes an earlier error straight to
 * onResponse or sends the request with itself as the listener. onResponse then casts the response
 * data to String and forwards it, with any error, to the page handler along with the stored
 * assistant.
 */
package unnamed;

/**
 * Search source 2's playlist request: sends it through the client and gives the answer to the
 * page handler, which reads it into the assistant's page. An error from building the request
 * (with a null request) goes to the handler without a request being sent.
 */
public class PlaylistIdHandlerTask implements HttpRequest.RequestListener {

    public final HttpRequest client;
    public final CallbackWrapper wrapper;
    public final SearchPageAssistant assistant;
    public final SearchVideoPageHandlerTask pageHandler;

    public PlaylistIdHandlerTask(HttpRequest client, CallbackWrapper wrapper, SearchPageAssistant assistant,
                                 SearchVideoPageHandlerTask pageHandler) {
        this.client = client;
        this.wrapper = wrapper;
        this.assistant = assistant;
        this.pageHandler = pageHandler;
    }

    public void handle(Exception exception, HttpRequest request) {
        if (exception != null) {
            onResponse(request, exception, null);
        } else {
            client.send(request, this);
        }
    }

    @Override
    public void onResponse(HttpRequest request, Exception e, Object data) {
        pageHandler.handle(e, (String) data, assistant);
    }
}
