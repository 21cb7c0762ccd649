/*
 * Shows the suggestions as text rows. Outside code swaps the list and must then call a notify
 * method. Each view holder sets its click handler once and reads listener at click time, so a
 * listener set after the rows exist still applies.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;

import java.util.ArrayList;

/**
 * Rows of search suggestions under the query box; a tap goes to listener with the row position.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    public Activity activity;
    /**
     * Replaced as a whole by SearchTextWatcher.showSuggestions. Its size is the row count.
     */
    public ArrayList<String> suggestions = new ArrayList<>();
    /**
     * May be null. Clicks are then ignored.
     */
    public OnItemClickListener listener;

    public SuggestionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        holder.textView.setText(suggestions.get(position));
    }

    /**
     * An inner class, so the click handler can read the adapter's current listener field.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_suggestion);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's adapter position at click time, which
                        // the click listener uses as an index into suggestions.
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
