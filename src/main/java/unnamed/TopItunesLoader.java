/*
 * Reuses NewMusicLoader with the Top iTunes playlist and adapter.
 */
package unnamed;

import android.app.Activity;

/**
 * Theme type 1: loads the videos of the Top iTunes playlist in the background and shows them in its
 * row.
 */
public class TopItunesLoader extends NewMusicLoader {

    public TopItunesLoader(HomeFragment fragment, Activity activity) {
        // Both fragment fields are read at construction and must already be set.
        super(fragment, activity, fragment.topItunesPlaylist, fragment.topItunesAdapter);
    }
}
