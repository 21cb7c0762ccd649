/*
 * Parses a bundled JSON file into the home fragment's section fields, then copies those fields
 * into the fragment's text views and adapters. doInBackground reads datatop.json, fills two single
 * playlists, four playlist sections and the artist list, and calls sendPositionMessage after each
 * single playlist. onPostExecute only reads what doInBackground stored on the fragment, so it must
 * run after it. Parsing stops at the first missing key or wrong type, leaving every later field as
 * it was.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.model.PlaylistObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the home sections from datatop.json and binds them to the home views.
 */
public class HomeDataLoader extends ActivityLoader {
    /**
     * The fragment is both store and view holder: doInBackground writes its section fields, and
     * onPostExecute copies them into its views and adapters.
     */
    public final HomeFragment binding;
    /**
     * Only appended to by doInBackground and never cleared here; onPostExecute hands this same list object
     * to the artist adapter.
     */
    public ArrayList<ArtistObject> artists = new ArrayList<>();

    /**
     * The activity goes to ActivityLoader; the fragment is kept for both phases.
     */
    public HomeDataLoader(HomeFragment binding, Activity activity) {
        super(activity);
        this.binding = binding;
    }

    @Override
    public void doInBackground() {
        // The file is read through the fragment's own activity field, not the activity passed to
        // this constructor.
        String data = AppUtils.readFile(binding.activity, "datatop.json");
        try {
            // All seven top-level entries are fetched before any field is written, so a missing
            // section key throws with nothing on the fragment changed.
            JSONObject dataObject = new JSONObject(data);
            JSONObject newMusic = dataObject.getJSONObject("new_music_now");
            JSONObject itunes = dataObject.getJSONObject("itune_top_100");
            JSONObject hipHop = dataObject.getJSONObject("hip_hop_music");
            JSONObject pop = dataObject.getJSONObject("pop_music");
            JSONObject rock = dataObject.getJSONObject("rock_music");
            JSONObject jazz = dataObject.getJSONObject("jazz");
            JSONArray artistsArray = dataObject.getJSONArray("artists");

            // The JSON key title becomes the playlist name; only id, title and desc are copied.
            binding.newMusicPlaylist.setId(newMusic.getString("id"));
            binding.newMusicPlaylist.setName(newMusic.getString("title"));
            binding.newMusicPlaylist.setDescription(newMusic.getString("desc"));
            // Sent only after all three new-music fields are set, so a failed getString above
            // skips this signal.
            binding.sendPositionMessage(1);

            binding.topItunesPlaylist.setId(itunes.getString("id"));
            binding.topItunesPlaylist.setName(itunes.getString("title"));
            binding.topItunesPlaylist.setDescription(itunes.getString("desc"));
            // Position 2 follows the iTunes playlist; if the new-music fields fail, neither signal
            // is sent.
            binding.sendPositionMessage(2);

            // Title and description are written before the data array is read, so a section with
            // no data key keeps its new title but its old playlists.
            binding.hipHopList.title = hipHop.getString("title");
            binding.hipHopList.description = hipHop.getString("desc");
            JSONArray hipHopData = hipHop.getJSONArray("data");
            // A fresh list is built and assigned only after the loop ends, so a bad item leaves
            // the section's previous list in place; each item needs name, image, id and count.
            ArrayList<PlaylistObject> playlist = new ArrayList<>();
            // The length check only skips the loop; an empty data array still replaces the
            // section's list with an empty one.
            if (hipHopData.length() > 0) {
                for (int i = 0; i < hipHopData.length(); i++) {
                    JSONObject playlistItem = hipHopData.getJSONObject(i);
                    PlaylistObject object = new PlaylistObject();
                    object.setName(playlistItem.getString("name"));
                    object.setImage(playlistItem.getString("image"));
                    object.setId(playlistItem.getString("id"));
                    object.setCount(playlistItem.getInt("count"));
                    playlist.add(object);
                }
            }
            binding.hipHopList.playlists = playlist;

            // Pop, rock and jazz follow the same order as hip-hop: title, description, then a new
            // list swapped in whole.
            binding.popList.title = pop.getString("title");
            binding.popList.description = pop.getString("desc");
            JSONArray popData = pop.getJSONArray("data");
            ArrayList<PlaylistObject> popNewPlaylist = new ArrayList<>();
            if (popData.length() > 0) {
                for (int i = 0; i < popData.length(); i++) {
                    JSONObject playlistItem = popData.getJSONObject(i);
                    PlaylistObject object = new PlaylistObject();
                    object.setName(playlistItem.getString("name"));
                    object.setImage(playlistItem.getString("image"));
                    object.setId(playlistItem.getString("id"));
                    object.setCount(playlistItem.getInt("count"));
                    popNewPlaylist.add(object);
                }
            }
            binding.popList.playlists = popNewPlaylist;

            binding.rockList.title = rock.getString("title");
            binding.rockList.description = rock.getString("desc");
            JSONArray rockData = rock.getJSONArray("data");
            ArrayList<PlaylistObject> rockNewPlaylist = new ArrayList<>();
            if (rockData.length() > 0) {
                for (int i = 0; i < rockData.length(); i++) {
                    JSONObject playlistItem = rockData.getJSONObject(i);
                    PlaylistObject object = new PlaylistObject();
                    object.setName(playlistItem.getString("name"));
                    object.setImage(playlistItem.getString("image"));
                    object.setId(playlistItem.getString("id"));
                    object.setCount(playlistItem.getInt("count"));
                    rockNewPlaylist.add(object);
                }
            }
            binding.rockList.playlists = rockNewPlaylist;

            binding.jazzList.title = jazz.getString("title");
            binding.jazzList.description = jazz.getString("desc");
            JSONArray jazzData = jazz.getJSONArray("data");
            ArrayList<PlaylistObject> jazzNewPlaylist = new ArrayList<>();
            if (jazzData.length() > 0) {
                for (int i = 0; i < jazzData.length(); i++) {
                    JSONObject playlistItem = jazzData.getJSONObject(i);
                    PlaylistObject object = new PlaylistObject();
                    object.setName(playlistItem.getString("name"));
                    object.setImage(playlistItem.getString("image"));
                    object.setId(playlistItem.getString("id"));
                    object.setCount(playlistItem.getInt("count"));
                    jazzNewPlaylist.add(object);
                }
            }
            binding.jazzList.playlists = jazzNewPlaylist;
            // ------------- artists section ---------------
            if (artistsArray.length() > 0) {
                // Artists are appended to the existing list rather than a new one, so parsing
                // twice on the same instance lists every artist twice; three entries in the array
                // add three objects.
                for (int i = 0; i < artistsArray.length(); i++) {
                    JSONObject artistItem = artistsArray.getJSONObject(i);
                    ArtistObject object = new ArtistObject();
                    object.name = artistItem.getString("name");
                    object.image = artistItem.getString("image");
                    this.artists.add(object);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so doInBackground returns normally with the fragment
            // partly filled; a bad rock item leaves hip-hop and pop updated, rock with new title
            // and description, and rock's playlists, jazz and the artists unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        // Every view is filled from the fragment's fields, not from the JSON, so values from a
        // section that failed to parse show here as whatever the fragment held before.
        PlaylistObject newMusic = binding.newMusicPlaylist;
        binding.newMusicTitle.setText(newMusic.getName());
        binding.newMusicDesc.setText(newMusic.getDescription());

        PlaylistObject itunes = binding.topItunesPlaylist;
        binding.topItunesTitle.setText(itunes.getName());
        binding.topItunesDesc.setText(itunes.getDescription());

        PlaylistSection hipHop = binding.hipHopList;
        binding.hipHopTitle.setText(hipHop.title);
        binding.hipHopDesc.setText(hipHop.description);
        // The adapter gets the section's list object itself, then is told to refresh so it redraws
        // with it.
        binding.hipHopAdapter.playlists = hipHop.playlists;
        binding.hipHopAdapter.notifyDataSetChanged();

        PlaylistSection popList = binding.popList;
        binding.popTitle.setText(popList.title);
        binding.popDesc.setText(popList.description);
        binding.popAdapter.playlists = popList.playlists;
        binding.popAdapter.notifyDataSetChanged();

        PlaylistSection rockList = binding.rockList;
        binding.rockTitle.setText(rockList.title);
        binding.rockDesc.setText(rockList.description);
        binding.rockAdapter.playlists = rockList.playlists;
        binding.rockAdapter.notifyDataSetChanged();

        PlaylistSection jazzList = binding.jazzList;
        binding.jazzTitle.setText(jazzList.title);
        binding.jazzDesc.setText(jazzList.description);
        binding.jazzAdapter.playlists = jazzList.playlists;
        // Jazz is bound last among the sections, before the artist list.
        binding.jazzAdapter.notifyDataSetChanged();

        // Same list object that doInBackground fills, so later appends show only after another notify.
        binding.artistAdapter.items = artists;
        binding.artistAdapter.notifyDataSetChanged();
    }
}
