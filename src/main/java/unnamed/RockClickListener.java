/*
 * Reads fragment.rockAdapter at construction, so that adapter must exist before this listener is
 * built.
 */
package unnamed;

/**
 * Opens the tapped playlist of the Rock section, as HipHopClickListener does.
 */
public class RockClickListener extends HipHopClickListener {

    public RockClickListener(HomeFragment fragment) {
        super(fragment, fragment.rockAdapter);
    }
}
