/*
 * The swipe handler of the favorites list. Dragging is off, with 0 drag flags and onMove returning
 * false. A swipe either way removes the row's video by id through a new VideoPlayerController,
 * then asks the host screen to reload instead of removing the row from the adapter.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row swiped left or right removes that favorite; its screen then reloads the list.
 */
public class FavoriteTouchCallback extends ItemTouchHelper.SimpleCallback {
    public final FavoriteAdapter adapter;

    public FavoriteTouchCallback(FavoriteAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The id is read before the removal, while the position still matches the adapter's list.
        String id = adapter.items.get(viewHolder.getAdapterPosition()).getId();
        new VideoPlayerController(adapter.activity).player.removeFavorite(id);
        ((FavoriteHost) adapter.activity).loadFavorites();
    }
}
