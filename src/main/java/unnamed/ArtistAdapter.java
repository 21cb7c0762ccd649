/*
 * Feeds a RecyclerView with artist tiles from the public items list. onCreateViewHolder inflates a
 * tile. onBindViewHolder sets the name, the theme's title colour and either a loaded image or the
 * empty placeholder. Each holder forwards taps, with their adapter position, to the listener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;

import java.util.ArrayList;

/**
 * Binds the artist tiles of the home screen.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    public Activity activity;
    public ArrayList<ArtistObject> items = new ArrayList<>();
    /**
     * May be null. Clicks are then ignored.
     */
    public OnItemClickListener listener;
    public ThemeHelper themeHelper;

    public ArtistAdapter(Activity activity) {
        this.activity = activity;
        this.themeHelper = new ThemeHelper(activity);
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_artist_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        ArtistObject artist = items.get(position);
        holder.nameView.setText(artist.name);
        // Images load only for non-empty URLs, and the placeholder is drawn while loading and
        // again on error.
        if (!TextUtils.isEmpty(artist.image)) {
            RequestCreator creator = ImageLoader.with(activity).load(artist.image);
            creator.placeholder(R.drawable.thumb_no_fill_image);
            creator.error(R.drawable.thumb_no_fill_image);
            creator.into(holder.thumbView, null);
        } else {
            // A recycled holder may still carry an earlier artist's image. Clearing the drawable
            // and tag and setting the placeholder background keeps it from showing on an artist
            // that has no image.
            holder.thumbView.setImageDrawable(null);
            holder.thumbView.setTag(null);
            holder.thumbView.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }
        // The colour is read from ThemeHelper on every bind, so a theme change shows on the next
        // bind.
        holder.nameView.setTextColor(themeHelper.getThemeColors().titleColor);
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView nameView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_thumb);
            nameView = itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects moves since binding. It
                        // can be RecyclerView.NO_POSITION (-1) while the adapter's data is being
                        // updated.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
