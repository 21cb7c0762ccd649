/*
 * Handles a tap in the popup menu for one queued video: the popup is dismissed first, then the
 * position picks the action. Favorite stores the video through a fresh VideoPlayerController and
 * announces it by broadcast. The other positions first broadcast the float-show intent, then
 * either ask for the add-to-playlist dialog with the video as an extra or share the video.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.player.PlayerServiceOnline;

/**
 * The menu of a queue row: Add to favorite, Add to Playlist (MainActivity's dialog), Share.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final PlayerServiceOnline.RelatedAdapter adapter;
    public final VideoObject video;
    public final PopupWindow popupWindow;

    public MenuItemClickListener(PlayerServiceOnline.RelatedAdapter adapter, VideoObject video, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.video = video;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        Context context = adapter.context;
        // Position 0 returns early, so the float-show broadcast below never fires for favorites.
        if (position == 0) {
            new VideoPlayerController(context).player.addFavorite(video);
            context.sendBroadcast(new Intent("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE"));
            Toast.makeText(context, "Added to favorite", Toast.LENGTH_SHORT).show();
            return;
        }
        // the full screen player goes back to floating, so the dialog or the share sheet shows
        context.sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_FLOAT_SHOW"));
        if (position == 1) {
            Intent intent = new Intent("action.playmp3.tubefree.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
            intent.putExtra("videoObject", video);
            context.sendBroadcast(intent);
        } else {
            AppUtils.shareVideo(context, video);
        }
    }
}
