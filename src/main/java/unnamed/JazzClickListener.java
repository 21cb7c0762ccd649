package unnamed;

/**
 * Opens the tapped playlist of the Jazz section in VideoByPlaylistIdActivity.
 */
public class JazzClickListener extends HipHopClickListener {

    public JazzClickListener(HomeFragment fragment) {
        super(fragment, fragment.jazzAdapter);
    }
}
