/*
 * Turns a tap on a queue row into a broadcast that carries the row position, sent with the player
 * service as its context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.callevex.videopla.player.PlayerServiceOnline;

/**
 * A tap on a row of the player's queue plays that row.
 */
public class RelatedItemClickListener implements AdapterView.OnItemClickListener {
    public final PlayerServiceOnline service;

    public RelatedItemClickListener(PlayerServiceOnline service) {
        this.service = service;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only receivers registered for this action react. The raw adapter position travels under
        // the extra name videoPosition.
        Intent intent = new Intent("action.playmp3.tubefree.ACTION_PLAY_THIS_POSITION");
        intent.putExtra("videoPosition", position);
        service.sendBroadcast(intent);
    }
}
