/*
 * Reuses NewMusicClickListener's click handling, bound to the fragment's Top iTunes adapter.
 */
package unnamed;

/**
 * Plays the tapped video of the Top iTunes row, with the row's videos as the queue.
 */
public class TopItunesClickListener extends NewMusicClickListener {

    public TopItunesClickListener(HomeFragment fragment) {
        // Reads the adapter field now, so it must already be set when this listener is built.
        super(fragment, fragment.topItunesAdapter);
    }
}
