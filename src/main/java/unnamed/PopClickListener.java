package unnamed;

/**
 * Opens the tapped playlist of the Pop section in VideoByPlaylistIdActivity.
 */
public class PopClickListener extends HipHopClickListener {

    public PopClickListener(HomeFragment fragment) {
        super(fragment, fragment.popAdapter);
    }
}
