/*
 * Saves the hide flag in the service's preferences under the key the service holds, and resets
 * oopsDialogShown because the dialog is closing.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.videopla.player.PlayerServiceOnline;

/**
 * "Don't show again" of the Oops dialog: the screen-off dialog is not shown any more.
 */
public class DontShowAgainListener implements DialogInterface.OnClickListener {
    public final PlayerServiceOnline service;

    public DontShowAgainListener(PlayerServiceOnline service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        service.prefs.preferences.edit().putBoolean(service.prefs.keyHideOopsDialog, true).apply();
        service.oopsDialogShown = false;
    }
}
