/*
 * Shows a list of videos as rows of two kinds. getItemViewType marks a null entry as type 1,
 * onCreateViewHolder inflates the loading layout for it and the video layout otherwise, and
 * onBindViewHolder branches on the holder's class. A video row gets its texts, a thumbnail request
 * through ImageLoader and colours from ThemeHelper. The list is a public field that other classes
 * replace or change in place, and they must call a notify method afterwards. Row clicks go through
 * the listener field.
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
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Binds video rows. A null entry in videos stands for the loading footer row.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Clicks reach it only when it is an OnItemClickListener; null or a plain Listener ignores
     * them.
     */
    public Listener listener;
    /**
     * Used both for inflating rows and as the context of image loads.
     */
    public Activity activity;
    /**
     * Replaced wholesale by VideoSearchCallback and appended to by VideoScrollListener through the
     * fragment's videoList, which points to this same list.
     */
    public ArrayList<VideoObject> videos;
    public ThemeHelper themeHelper;

    public VideoAdapter(Activity activity) {
        this.activity = activity;
        this.videos = new ArrayList<>();
        // Built once per adapter; reading colours through it still sees later changes, because the
        // preferences object is shared.
        this.themeHelper = new ThemeHelper(activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls the methods below that index it
        // without a check.
        return videos != null ? videos.size() : 0;
    }

    /** 1 for the footer (null entry), 0 for a video; onCreateViewHolder agrees. */
    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Type 1 is the loading footer.
            return new LoadingViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false));
        }
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The check is on the holder's class, which agrees with the position's entry because the
        // view type chose the holder.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        VideoViewHolder row = (VideoViewHolder) holder;
        VideoObject video = videos.get(position);
        row.titleView.setText(video.getTitle());
        row.authorView.setText(video.getAuthor());
        // Only counts above 1 take the plural, so a count of 1 reads "... view".
        row.viewsView.setText(AppUtils.formatCount(video.getViews()) + (video.getViews() > 1 ? " views" : " view"));
        // Calling equals on the literal also covers a null type, which falls through to the
        // formatted duration.
        row.durationView.setText("live".equals(video.getType()) ? "LIVE" : AppUtils.formatDuration(video.getDuration()));

        // Without a thumbnail URL the placeholder is shown and nothing is loaded.
        if (!TextUtils.isEmpty(video.getThumbUrl())) {
            RequestCreator creator = ImageLoader.with(activity).load(video.getThumbUrl());
            // The placeholder shows while the image loads and again if the load fails; into is
            // given no callback.
            creator.placeholder(R.drawable.thumb_no_fill_image);
            creator.error(R.drawable.thumb_no_fill_image);
            creator.into(row.thumbView, null);
        } else {
            // A recycled holder may still show the previous row's image, so it is reset here
            // instead of being left as is.
            row.thumbView.setTag(null);
            row.thumbView.setImageResource(R.drawable.thumb_no_fill_image);
        }

        // Read at every bind, so notifyDataSetChanged after a colour style change recolours rows.
        ThemeColors colors = themeHelper.getThemeColors();
        // The duration text keeps its layout colour; only these four views are themed.
        row.rootView.setBackgroundColor(colors.cardBackground);
        row.titleView.setTextColor(colors.titleColor);
        row.authorView.setTextColor(colors.countColor);
        row.viewsView.setTextColor(colors.countColor);
    }

    /**
     * An inner class, so its click handler can read the adapter's current listener field.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbView;
        public TextView titleView, authorView, viewsView, durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbView = itemView.findViewById(R.id.img_thumb);
            titleView = itemView.findViewById(R.id.txt_title);
            authorView = itemView.findViewById(R.id.txt_author);
            viewsView = itemView.findViewById(R.id.txt_view);
            durationView = itemView.findViewById(R.id.txt_duration);

            // The listener is read at click time, so one set after the rows exist still counts.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is
                    // being removed, and that value is passed on as it is.
                    if (listener instanceof OnItemClickListener) {
                        ((OnItemClickListener) listener).onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The footer has only this bar; it is set indeterminate at each bind.
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /** Any listener of the adapter; only OnItemClickListener is told of clicks. */
    public interface Listener {
    }

    /**
     * The only Listener subtype the row click handler checks for.
     */
    public interface OnItemClickListener extends Listener {
        void onItemClick(View view, int position);
    }
}
