/*
 * Reads fragment.popAdapter at construction, so that adapter must be set before this listener is
 * built.
 */
package unnamed;

/**
 * Opens the tapped playlist of the Pop section, as HipHopClickListener does.
 */
public class PopClickListener extends HipHopClickListener {

    public PopClickListener(HomeFragment fragment) {
        super(fragment, fragment.popAdapter);
    }
}
