/*
 * A RecyclerView adapter for one horizontal home row, bound to a public videos list that callers
 * replace and then notify. Binding fills the title and author, loads the thumbnail through
 * ImageLoader or falls back to a placeholder background, and applies the theme colours read at
 * each bind. A tap passes the adapter position to the optional click listener.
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
 * Binds the video rows of a horizontally scrolling home section.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.VideoViewHolder> {

    public Activity activity;
    /**
     * Starts empty, so a section shows no rows until its videos are assigned.
     */
    public ArrayList<VideoObject> videos = new ArrayList<>();
    /**
     * May be null. Clicks are then ignored.
     */
    public OnItemClickListener clickListener;
    public ThemeHelper themeHelper;

    public HorizontalAdapter(Activity activity) {
        this.activity = activity;
        this.themeHelper = new ThemeHelper(activity);
    }

    /**
     * May be called after rows exist, since each tap reads the field at that moment.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so callers may set videos to null.
        return videos != null ? videos.size() : 0;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_horizontal_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Reached only for positions below getItemCount, so a null list never gets here.
        VideoObject video = videos.get(position);
        holder.nameView.setText(video.getTitle());
        holder.authorView.setText(video.getAuthor());
        // isEmpty covers both a null and an empty URL.
        if (!TextUtils.isEmpty(video.getThumbUrl())) {
            RequestCreator creator = ImageLoader.with(activity).load(video.getThumbUrl());
            creator.placeholder(R.drawable.thumb_no_fill_image);
            creator.error(R.drawable.thumb_no_fill_image);
            creator.into(holder.thumbView, null);
        } else {
            // The drawable is cleared so a recycled view shows no earlier thumbnail, and the
            // placeholder goes in as the background.
            holder.thumbView.setImageDrawable(null);
            holder.thumbView.setTag(null);
            holder.thumbView.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }
        // Read at each bind, so rows bound after a style change use the new colours.
        ThemeColors colors = themeHelper.getThemeColors();
        holder.rootView.setBackgroundColor(colors.cardBackground);
        holder.nameView.setTextColor(colors.titleColor);
        holder.authorView.setTextColor(colors.countColor);
    }

    /**
     * A non-static inner class, so a tap reads the adapter's clickListener at that moment,
     * including one set after the row was built.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbView;
        public TextView nameView, authorView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbView = itemView.findViewById(R.id.img_thumb);
            nameView = itemView.findViewById(R.id.txt_name);
            authorView = itemView.findViewById(R.id.txt_author);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
