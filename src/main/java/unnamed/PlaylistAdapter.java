/*
 * Adapts a list of PlaylistObject entries to a RecyclerView. A null entry stands for a loading row
 * with a spinner, and any other entry becomes a card with a thumbnail, a name and a video count.
 * getItemViewType maps null to 1 and everything else to 0, and onCreateViewHolder inflates the
 * layout for that type. A tap on a card is forwarded to the public listener with the adapter
 * position. Theme colours are read and applied again on every bind.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.PlaylistObject;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be left null, in which case taps are ignored.
     */
    public PlaylistAdapter.OnItemClickListener listener;
    public Activity activity;
    /**
     * Callers may replace this list. A null list reports zero items.
     */
    public ArrayList<PlaylistObject> playlists;
    public ThemeHelper themeHelper;

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
        this.playlists = new ArrayList<>();
        this.themeHelper = new ThemeHelper(activity);
    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // These type numbers must match the branches in onCreateViewHolder: 0 for a playlist card,
        // 1 for a loading row.
        return playlists.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder myHolder = (PlaylistViewHolder) holder;
            PlaylistObject playlistObject = playlists.get(position);
            myHolder.nameView.setText(playlistObject.getName());
            String videoCount;
            // Only counts above 1 take the plural suffix, so a count of 0 or 1 ends in " video"
            // and 2 or more in " videos".
            if (playlistObject.getVideoCount() > 1) {
                videoCount = AppUtils.formatCount(playlistObject.getVideoCount()) + " videos";
            } else {
                videoCount = AppUtils.formatCount(playlistObject.getVideoCount()) + " video";
            }
            myHolder.countView.setText(videoCount);


                // Without an image URL, the placeholder is set as the view's background and
                // nothing is loaded; a recycled row drops its old image and any pending load.
                if (!TextUtils.isEmpty(playlistObject.getImageUrl())) {
                    RequestCreator creator = ImageLoader.with(activity).load(playlistObject.getImageUrl());
                    creator.placeholder(R.drawable.thumb_no_fill_image);
                    creator.error(R.drawable.thumb_no_fill_image);
                    creator.into(myHolder.thumbView, null);
                } else {
                    myHolder.thumbView.setImageDrawable(null);
                    myHolder.thumbView.setTag(null);
                    myHolder.thumbView.setBackgroundResource(R.drawable.thumb_no_fill_image);
                }

                // Because colours are read on each bind, a theme change shows up on rows as they
                // are bound again.
                ThemeColors colors = themeHelper.getThemeColors();
            myHolder.rootView.setBackgroundColor(colors.cardBackground);
                myHolder.nameView.setTextColor(colors.titleColor);
                myHolder.countView.setTextColor(colors.countColor);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                loadingHolder.progressBar.setIndeterminate(true);
            }
        }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // A view type of 0 inflates the card layout, and 1 inflates the loading layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_playlist_horizontal_adapter, parent, false);
            holder = new PlaylistViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    /**
     * Non-static, so the click handler can read the adapter's current listener at tap time.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView thumbView;
        public TextView nameView, countView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbView = itemView.findViewById(R.id.img_thumb);
            nameView = itemView.findViewById(R.id.txt_name);
            countView = itemView.findViewById(R.id.txt_number_video);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be NO_POSITION (-1) while the item is being removed or before
                    // layout. The value is passed on unchanged.
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Holds only the spinner, which is set to indeterminate on bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
