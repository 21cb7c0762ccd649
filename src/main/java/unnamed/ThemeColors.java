/*
 * STYLES feeds the colour choice of settings row 0, where a style is saved as an object and
 * matched back by name. The four-argument constructor derives every other colour from its three
 * arguments or from fixed values.
 */
package unnamed;

import android.graphics.Color;

/**
 * One colour style of the app. STYLES holds the styles a user can choose from.
 */
public class ThemeColors {
    /**
     * The order here is the order of the dialog's choices, and a chosen index reads this array
     * directly.
     */
    public static final ThemeColors[] STYLES = {
            new ThemeColors("Blue", 0xFF1565C0, 0xFF0D47A1, 0xFFFF9800),
            new ThemeColors("Red", 0xFFC62828, 0xFF8E0000, 0xFF00BCD4),
            new ThemeColors("Green", 0xFF2E7D32, 0xFF005005, 0xFFFFC107),
            new ThemeColors("Dark", 0xFF212121, Color.BLACK, 0xFFE91E63)
    };

    public String name;
    public int mainColor;
    public int primaryColor;
    public int primaryDarkColor;
    public int statusBarColor;
    public int accentColor;
    public int backgroundColor;
    public int cardBackground;
    public int titleColor;
    public int countColor;
    public int textColor;
    public int dividerColor;

    /**
     * Leaves every colour at 0 and the name null, for code that fills the fields itself.
     */
    public ThemeColors() {
    }

    public ThemeColors(String name, int primaryColor, int primaryDarkColor, int accentColor) {
        this.name = name;
        // mainColor and backgroundColor repeat the primary colour, and statusBarColor repeats the
        // dark one. For "Red", for example, mainColor and backgroundColor become 0xFFC62828 and
        // statusBarColor becomes 0xFF8E0000.
        this.mainColor = primaryColor;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        this.statusBarColor = primaryDarkColor;
        this.accentColor = accentColor;
        this.backgroundColor = primaryColor;
        // The card, title, count, text and divider values are the same for every style; only the
        // name and the three arguments differ.
        this.cardBackground = Color.WHITE;
        this.titleColor = 0xFF212121;
        this.countColor = 0xFF757575;
        this.textColor = Color.WHITE;
        this.dividerColor = 0xFFE0E0E0;
    }
}
