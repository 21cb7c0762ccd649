package unnamed;

import java.util.Locale;

/**
 * Formatting, theme, network and database helpers.
 */
public final class AppUtils2 {
    public static ThemeColors defaultThemeColors() {
        return ThemeColors.STYLES[0];
    }

    /** Gives protocol-relative image URLs ("//host/x.jpg") a scheme. */
    public static String fixUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /** 950 stays "950", 1500 reads "1.5K", 2300000 "2.3M", 4000000000 "4B". */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static String formatDuration(int seconds) {
        return formatTime(seconds);
    }
}
