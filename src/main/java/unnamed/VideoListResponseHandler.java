/*
 * Parses an HTTP response body as JSON with a "results" array of video entries and an optional
 * "nextPageUrl", building a VideoObject for each entry. The callback is called exactly once per
 * response, after parsing, even when the body is empty or malformed. In those cases it gets
 * whatever was parsed so far and a null next page.
 */
package unnamed;

import android.text.TextUtils;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP response listener that loads video list.
 */
public final class VideoListResponseHandler implements HttpRequest.RequestListener {

    public final VideoListCallback listener;

    public VideoListResponseHandler(VideoListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpRequest request, Exception e, Object data) {
        // The data is cast to String. The exception argument is not examined, so a failed request
        // shows up only as an empty or null body.
        String response = (String) data;
        ArrayList<VideoObject> videos = new ArrayList<>();
        String nextPageUrl = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonRoot = new JSONObject(response);
                JSONArray jsonResults = jsonRoot.getJSONArray("results");
                if (jsonResults.length() > 0) {
                    // Each entry must contain all eight fields with the right types. A missing one
                    // throws JSONException, which ends the loop and skips reading nextPageUrl.
                    // Entries parsed before it are still reported.
                    for (int i = 0; i < jsonResults.length(); i++) {
                        JSONObject object = jsonResults.getJSONObject(i);
                        String id = object.getString("id");
                        String title = object.getString("title");
                        String uploaderUsername = object.getString("user");
                        String image = object.getString("image");
                        int duration = object.getInt("duration");
                        String date = object.getString("date");
                        String description = object.getString("description");
                        long viewCount = object.getLong("view");

                        VideoObject video = new VideoObject();
                        video.setId(id);
                        video.setAuthor(uploaderUsername);
                        video.setDuration(duration);
                        video.setThumbUrl(AppUtils.fixUrl(image));
                        video.setTitle(title);
                        video.setDate(date);
                        video.setDescription(description);
                        video.setViews(viewCount);
                        // A duration of 0 or less marks the video as live. For example, an entry
                        // with duration 0 gets type "live".
                        if(duration<=0)
                            video.setType("live");
                        videos.add(video);
                    }
                }
                // Without "nextPageUrl", nextPageUrl stays null, meaning there is no further page.
                try {
                    nextPageUrl = jsonRoot.getString("nextPageUrl");
                } catch (Exception ee) {
                    // do nothing
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // This call sits outside the try, so it runs even after a parse failure.
        listener.onVideoListLoaded(videos, nextPageUrl);
    }
}
