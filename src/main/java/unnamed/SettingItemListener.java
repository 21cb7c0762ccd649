/*
 * onItemClick remembers the row and shows a single-choice dialog built from
 * SettingAdapter.choices, with the current index checked. This object is also the dialog's click
 * listener, so onClick uses the remembered row to save the choice. Saving goes through one
 * SharedPreferences editor. Afterwards the row's broadcast action, if it has one, is sent and the
 * list is redrawn.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.ui.SettingActivity;

/**
 * Opens a settings row's choices in a dialog; the chosen one is saved and the broadcast that
 * the screens and the player listen for is sent.
 */
public class SettingItemListener implements DialogInterface.OnClickListener {
    public SettingActivity activity;
    /**
     * Set by onItemClick and read by onClick, so it only holds the right row while a single dialog
     * is open.
     */
    public int row;

    public SettingItemListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(int position) {
        row = position;
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        // A value of -1 from current leaves no item checked in the dialog.
        int checked = ((SettingAdapter) recyclerView.getAdapter()).current(position);
        new AlertDialog.Builder(activity).setTitle(SettingAdapter.TITLES[position])
                .setSingleChoiceItems(SettingAdapter.choices(position), checked, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed at once, so one tap both selects and closes.
        dialog.dismiss();
        ThemeHelper prefs = activity.prefs;
        SharedPreferences.Editor editor = prefs.preferences.edit();
        String action = null;
        if (row == 0) {
            // The style is saved through ThemeHelper rather than the editor, so the editor stays
            // empty for this row.
            prefs.setThemeColors(ThemeColors.STYLES[which]);
            action = "action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE";
        } else if (row == 1) {
            editor.putInt(prefs.keyFloatingSize, which);
            action = "action.playmp3.tubefree.INTENT_PLAYER_SIZE_CHANGED";
        } else if (row == 2) {
            // The player reads the time in milliseconds; the close flag arms its timer.
            editor.putInt(prefs.keySleepTimer, SettingAdapter.SLEEP_MINUTES[which] * 60000);
            // For example, which = 3 saves 15 * 60000 = 900000 ms, sets the flag and sends the
            // start action. which = 0 saves 0, clears the flag and sends the end action.
            editor.putBoolean(prefs.keyAutoClose, which > 0);
            action = which > 0 ? "action.playmp3.tubefree.INTENT_SLEEP_TIMER_START"
                    : "action.playmp3.tubefree.INTENT_SLEEP_TIMER_END";
        } else if (row == 3) {
            // Auto play sends no broadcast; the new value is only saved.
            editor.putBoolean(prefs.keyAutoPlay, which == 1);
        } else {
            editor.putInt("KEY_AUTO_GO_HOME", which);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so receivers
        // of the broadcast below already read the new values.
        editor.apply();
        if (action != null) {
            activity.sendBroadcast(new Intent(action));
        }
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
    }
}
