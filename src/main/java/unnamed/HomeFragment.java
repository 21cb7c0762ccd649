/*
 * Builds a home screen of sideways-scrolling rows: two HorizontalAdapter rows, four genre
 * PlaylistAdapter rows and a two-row artist grid. Each row is wired to its own click listener,
 * which is handed this fragment. onCreateView finds the views, wires the adapters, and then starts
 * a HomeDataLoader, which is also given this fragment. Later, a Handler reacts to position
 * messages by loading the new-music or top-iTunes playlist, choosing the route by theme type.
 * onDestroyView cancels the running loader.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.PlaylistObject;

public class HomeFragment extends Fragment {

    public Activity activity;
    public View rootView;

    // New Music section
    public TextView newMusicTitle, newMusicDesc;
    public HorizontalAdapter newMusicAdapter;
    /**
     * Holds the playlist whose URL the handler reads for position 1 under theme type 2. It starts
     * as an empty object, not null.
     */
    public PlaylistObject newMusicPlaylist = new PlaylistObject();

    // Top iTunes section
    public TextView topItunesTitle, topItunesDesc;
    public HorizontalAdapter topItunesAdapter;
    public PlaylistObject topItunesPlaylist = new PlaylistObject();

    // Hip Hop Section
    public TextView hipHopTitle, hipHopDesc;
    public PlaylistAdapter hipHopAdapter;
    public PlaylistSection hipHopList = new PlaylistSection();

    // Pop Section
    public TextView popTitle, popDesc;
    public PlaylistAdapter popAdapter;
    public PlaylistSection popList = new PlaylistSection();

    // Rock Section
    public TextView rockTitle, rockDesc;
    public PlaylistAdapter rockAdapter;
    public PlaylistSection rockList = new PlaylistSection();

    // Jazz Section
    public TextView jazzTitle, jazzDesc;
    public PlaylistAdapter jazzAdapter;
    public PlaylistSection jazzList = new PlaylistSection();

    // Artist
    public ArtistAdapter artistAdapter;

    public ThemeHelper themeHelper;

    /**
     * Keeps the current loader so that a re-created view can cancel the previous one before
     * starting its own.
     */
    public ActivityLoader loadTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.top_music_fragment, container, false);

        // The activity is captured once here, and every adapter, loader and handler branch below
        // uses it.
        activity = getActivity();
        themeHelper = new ThemeHelper(activity);
        rootView = view.findViewById(R.id.view_root);
        newMusicTitle = view.findViewById(R.id.txt_name_new_music);
        newMusicDesc = view.findViewById(R.id.txt_des_new_music);

        RecyclerView newMusicRecycler = view.findViewById(R.id.recycler_view_new_music);
        // This tells RecyclerView that content changes never resize the list itself, so it can
        // skip a relayout of its parent.
        newMusicRecycler.setHasFixedSize(true);
        newMusicRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        newMusicAdapter = new HorizontalAdapter(activity);
        newMusicRecycler.setAdapter(newMusicAdapter);
        newMusicAdapter.setClickListener(new NewMusicClickListener(this));

        topItunesTitle = view.findViewById(R.id.txt_name_top_itune);
        topItunesDesc = view.findViewById(R.id.txt_des_top_itune);

        RecyclerView topItunesRecycler = view.findViewById(R.id.recycler_view_top_itune);
        topItunesRecycler.setHasFixedSize(true);
        topItunesRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topItunesAdapter = new HorizontalAdapter(activity);
        topItunesRecycler.setAdapter(topItunesAdapter);
        topItunesAdapter.setClickListener(new TopItunesClickListener(this));

        // Hip Hop
        hipHopTitle = view.findViewById(R.id.txt_name_hiphop);
        hipHopDesc = view.findViewById(R.id.txt_desc_hiphop);

        RecyclerView hipHopRecycler = view.findViewById(R.id.recycler_view_hiphop);
        hipHopRecycler.setHasFixedSize(true);
        hipHopRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hipHopAdapter = new PlaylistAdapter(activity);
        hipHopRecycler.setAdapter(hipHopAdapter);
        hipHopAdapter.listener = new HipHopClickListener(this);


        // Pop
        popTitle = view.findViewById(R.id.txt_name_pop);
        popDesc = view.findViewById(R.id.txt_desc_pop);

        RecyclerView popRecycler = view.findViewById(R.id.recycler_view_pop);
        popRecycler.setHasFixedSize(true);
        popRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        popAdapter = new PlaylistAdapter(activity);
        popRecycler.setAdapter(popAdapter);
        popAdapter.listener = new PopClickListener(this);


        // Rock
        rockTitle = view.findViewById(R.id.txt_name_rock);
        rockDesc = view.findViewById(R.id.txt_desc_rock);

        RecyclerView rockRecycler = view.findViewById(R.id.recycler_view_rock);
        rockRecycler.setHasFixedSize(true);
        rockRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rockAdapter = new PlaylistAdapter(activity);
        rockRecycler.setAdapter(rockAdapter);
        rockAdapter.listener = new RockClickListener(this);


        // Jazz
        jazzTitle = view.findViewById(R.id.txt_name_jazz);
        jazzDesc = view.findViewById(R.id.txt_desc_jazz);

        RecyclerView jazzRecycler = view.findViewById(R.id.recycler_view_jazz);
        jazzRecycler.setHasFixedSize(true);
        jazzRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        jazzAdapter = new PlaylistAdapter(activity);
        jazzRecycler.setAdapter(jazzAdapter);
        jazzAdapter.listener = new JazzClickListener(this);


        // Artist
        RecyclerView artistRecycler = view.findViewById(R.id.recycler_view_artist);
        artistRecycler.setHasFixedSize(true);
        // With a span count of 2 and horizontal orientation, artists fill two rows and scroll
        // sideways.
        artistRecycler.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false));
        artistAdapter = new ArtistAdapter(activity);
        artistRecycler.setAdapter(artistAdapter);
        artistAdapter.listener = new ArtistClickListener(this);


        // Load data
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = new HomeDataLoader(this, activity);
        loadTask.start();

        // The theme background is applied to the root after all rows are wired.
        ThemeColors colors = themeHelper.getThemeColors();
        rootView.setBackgroundColor(colors.cardBackground);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new loader when the view comes back.
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    /**
     * Built without a Looper argument, this Handler binds to the looper of the thread that creates
     * the fragment, normally the main thread. Messages carry a position under the key "pos".
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // getInt returns 0 for a missing key. That matches neither branch, so the message is
            // ignored.
            int what = msg.getData().getInt("pos");
            if (what == 1) {

                // Theme type 1 starts a loader, and type 2 passes the stored playlist URL to
                // AppUtils.loadPlaylist. Any other theme type does nothing.
                if (themeHelper.getThemeType() == 1) {
                    new NewMusicLoader(HomeFragment.this, activity).start();
                } else if (themeHelper.getThemeType() == 2) {
                    AppUtils.loadPlaylist(activity, newMusicPlaylist.getUrl(), new NewMusicListener(HomeFragment.this));
                }
            } else if (what == 2) {
                if (themeHelper.getThemeType() == 1) {
                    new TopItunesLoader(HomeFragment.this, activity).start();
                } else if (themeHelper.getThemeType() == 2) {
                    AppUtils.loadPlaylist(activity, topItunesPlaylist.getUrl(), new TopItunesListener(HomeFragment.this));
                }
            }
            // Returning false lets Handler.handleMessage run as well, and that does nothing in a
            // plain Handler.
            return false;
        }
    });

    /**
     * Queues the position instead of acting at once, so the load starts from the handler's thread.
     * For example, sendPositionMessage(2) leads to the top-iTunes load.
     */
    public final void sendPositionMessage(int position) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
