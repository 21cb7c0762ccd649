/*
 * Reuses NewMusicListener's handling, bound to the Top iTunes adapter.
 */
package unnamed;

/**
 * Theme type 2: receives the videos of the Top iTunes playlist and shows them in its row.
 */
public class TopItunesListener extends NewMusicListener {

    public TopItunesListener(HomeFragment fragment) {
        // Reads the adapter field at construction, so it must be set first.
        super(fragment, fragment.topItunesAdapter);
    }
}
