/*
 * A click listener that finishes the given SettingActivity. It keeps a reference to the activity
 * for as long as the view holds the listener.
 */
package unnamed;

import android.view.View;

import com.callevex.videopla.ui.SettingActivity;

/** The settings screen's back button: closes the screen. */
public class SettingBackListener implements View.OnClickListener {
    public SettingActivity activity;

    public SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
