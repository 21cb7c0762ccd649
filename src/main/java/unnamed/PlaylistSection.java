/*
 * A plain data holder for one home section. The playlists list starts empty, so callers can add to
 * it at once.
 */
package unnamed;

import com.callevex.videopla.model.PlaylistObject;

import java.util.ArrayList;

/**
 * One home section of playlists: its title, description and playlists.
 */
public class PlaylistSection {
    public String title;
    public String description;
    public ArrayList<PlaylistObject> playlists = new ArrayList<>();
}
