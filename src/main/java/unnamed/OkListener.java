/*
 * Only resets oopsDialogShown on the service; closing the dialog is left to the standard button
 * handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.videopla.player.PlayerServiceOnline;

/**
 * "Ok" of the Oops dialog: closes it; the next screen-off shows it again.
 */
public class OkListener implements DialogInterface.OnClickListener {
    public final PlayerServiceOnline service;

    public OkListener(PlayerServiceOnline service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        service.oopsDialogShown = false;
    }
}
