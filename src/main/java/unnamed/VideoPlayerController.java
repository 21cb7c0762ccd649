/*
 * Wraps a VideoPlayer built from the context's AppUtils helper, and brackets each play call
 * between AppUtils.begin and AppUtils.end.
 */
package unnamed;

import android.content.Context;

import com.callevex.videopla.model.VideoObject;

public class VideoPlayerController {
    public VideoPlayer player;

    public VideoPlayerController(Context context) {
        player = new VideoPlayer(AppUtils.getHelper(context), context);
    }

    public void playVideo(VideoObject video) {
        AppUtils.begin();
        player.play(video);
        AppUtils.end();
    }
}
