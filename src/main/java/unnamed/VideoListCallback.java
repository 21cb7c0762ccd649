/*
 * The callback through which the app's video loaders hand over one page of results.
 */
package unnamed;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Receives one page of videos; nextPageUrl is null when there is no further page.
 */
public interface VideoListCallback {
    /**
     * HttpLayerTest shows that synchronous loaders call this before returning, and that
     * asynchronous ones call it on the UI thread.
     */
    void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl);
}
