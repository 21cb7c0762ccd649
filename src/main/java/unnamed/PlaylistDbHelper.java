/*
 * Holds the helper from AppUtils.getHelper, fetched once at construction and never replaced.
 */
package unnamed;

import android.content.Context;

/**
 * Gives a playlist screen the app's one database helper.
 */
public class PlaylistDbHelper {
    public final DatabaseHelper openHelper;

    public PlaylistDbHelper(Context context) {
        openHelper = AppUtils.getHelper(context);
    }
}
