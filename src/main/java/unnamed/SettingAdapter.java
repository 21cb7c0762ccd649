/*
 * Drives the settings list from fixed arrays: TITLES gives the rows, choices(row) gives the option
 * names and current(row) gives the selected index read from ThemeHelper. onBindViewHolder turns
 * that index into the shown value. SettingItemListener builds its dialog from the same two
 * methods, so rows 0 to 4 must mean the same thing in all three places.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;

/**
 * The settings rows: each shows a preference's title and its current choice; a tap goes to
 * itemListener with the row's position.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    /**
     * Row positions index this array, and its length sets the row count.
     */
    public static final String[] TITLES = {"Colour style", "Floating player size", "Sleep timer", "Auto play",
            "Open the main screen automatically"};
    public static final String[] SIZES = {"Small", "Normal", "Medium", "Large"};
    /** Sleep timer choices in minutes; 0 is off. */
    public static final int[] SLEEP_MINUTES = {0, 5, 10, 15, 30, 60, 90, 120};
    public static final String[] OFF_ON = {"Off", "On"};

    public Activity activity;
    public ThemeHelper prefs;
    public SettingItemListener itemListener;

    public SettingAdapter(Activity activity) {
        this.activity = activity;
        prefs = new ThemeHelper(activity);
    }

    /** The choices that a row's dialog lists. */
    public static String[] choices(int row) {
        // Row 0 lists the style names in STYLES order, so a dialog index maps straight to
        // STYLES[index].
        if (row == 0) {
            String[] names = new String[ThemeColors.STYLES.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = ThemeColors.STYLES[i].name;
            }
            return names;
        } else if (row == 1) {
            return SIZES;
        } else if (row == 2) {
            // For example, index 3 gives "15 minutes" from SLEEP_MINUTES[3] = 15. Index 0 is
            // written as Off rather than "0 minutes".
            String[] names = new String[SLEEP_MINUTES.length];
            names[0] = "Off";
            for (int i = 1; i < names.length; i++) {
                names[i] = SLEEP_MINUTES[i] + " minutes";
            }
            return names;
        }
        // Rows 3 and 4 are both on/off choices: index 0 is Off and index 1 is On.
        return OFF_ON;
    }

    /** The index of the row's current choice, -1 when none matches. */
    public int current(int row) {
        switch (row) {
            case 0:
                String name = prefs.getThemeColors().name;
                // Styles are matched by name, so the names in STYLES must all differ.
                for (int i = 0; i < ThemeColors.STYLES.length; i++) {
                    if (ThemeColors.STYLES[i].name.equals(name)) {
                        return i;
                    }
                }
                return -1;
            case 1:
                // The saved size is used directly as an index into SIZES.
                return prefs.getFloatingSize();
            case 2:
                // A running timer counts down, so it matches no fixed choice.
                return prefs.shouldCloseApp() ? -1 : 0;
            case 3:
                return prefs.isAutoPlayEnabled() ? 1 : 0;
            default:
                // With nothing saved, this row counts as On (index 1).
                return prefs.preferences.getInt("KEY_AUTO_GO_HOME", 1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.title.setText(TITLES[position]);
        int index = current(position);
        // A running timer shows the time left instead of a choice. For example, 150000 ms gives
        // 150000 / 60000 = 2 by integer division, so the row reads "About 2 minutes left".
        if (position == 2 && prefs.shouldCloseApp()) {
            holder.value.setText("About " + prefs.getSleepTimerMillis() / 60000 + " minutes left");
        } else {
            // An index of -1 shows an empty value instead of reading the array.
            holder.value.setText(index < 0 ? "" : choices(position)[index]);
        }
        // The final position is captured, so a click reports the row this holder was last bound
        // to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemListener must be set before the first click.
                itemListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    /**
     * Looks up the title and value views once for each row view.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title, value;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_setting_title);
            value = view.findViewById(R.id.txt_setting_value);
        }
    }
}
