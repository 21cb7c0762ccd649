/*
 * Reuses HipHopClickListener's behaviour, bound to the fragment's jazzAdapter.
 */
package unnamed;

/**
 * Opens the tapped playlist of the Jazz section, as HipHopClickListener does.
 */
public class JazzClickListener extends HipHopClickListener {

    public JazzClickListener(HomeFragment fragment) {
        super(fragment, fragment.jazzAdapter);
    }
}
