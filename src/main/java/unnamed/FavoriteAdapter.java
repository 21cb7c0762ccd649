/*
 * A RecyclerView adapter over the public items list, which the favorites screen replaces and then
 * notifies. Each bind fills the text, starts a thumbnail load through ImageLoader or shows the
 * placeholder, and applies the current theme colours. A tap goes from the holder's click listener
 * to itemListener with the adapter position, so itemListener must be set before the first tap.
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
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Binds the favorite rows; a tap goes to itemListener.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> {
    public final Activity activity;
    /**
     * Starts empty, so the list shows nothing until the screen assigns the loaded favorites.
     */
    public ArrayList<VideoObject> items = new ArrayList<>();
    public FavoriteItemListener itemListener;
    /**
     * Built once from the activity; colours are still read from it at every bind.
     */
    public final ThemeHelper themeHelper;

    public FavoriteAdapter(Activity activity) {
        this.activity = activity;
        this.themeHelper = new ThemeHelper(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoObject video = items.get(position);
        holder.titleView.setText(video.getTitle());
        holder.authorView.setText(video.getAuthor());
        holder.durationView.setText(AppUtils.formatDuration(video.getDuration()));
        // TextUtils.isEmpty covers both null and "", and either one skips the image loader.
        if (!TextUtils.isEmpty(video.getThumbUrl())) {
            RequestCreator creator = ImageLoader.with(activity).load(video.getThumbUrl());
            // The same drawable serves while loading and on failure, so a broken URL looks like a
            // missing one.
            creator.placeholder(R.drawable.thumb_no_fill_image);
            creator.error(R.drawable.thumb_no_fill_image);
            creator.into(holder.thumbView, null);
        } else {
            holder.thumbView.setTag(null);
            // Set directly so a recycled row does not keep an earlier video's thumbnail.
            holder.thumbView.setImageResource(R.drawable.thumb_no_fill_image);
        }
        // Read at every bind, so a colour style change recolours the rows.
        ThemeColors colors = themeHelper.getThemeColors();
        holder.itemView.setBackgroundColor(colors.cardBackground);
        holder.titleView.setTextColor(colors.titleColor);
        holder.authorView.setTextColor(colors.countColor);
    }

    /**
     * A non-static inner class, so the click reads the adapter's current itemListener at tap time.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView titleView, authorView, durationView;

        public Holder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_thumb);
            titleView = itemView.findViewById(R.id.txt_title);
            authorView = itemView.findViewById(R.id.txt_author);
            durationView = itemView.findViewById(R.id.txt_duration);
            // Set once per holder, not per bind; getAdapterPosition gives the row the holder shows
            // at the moment of the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
