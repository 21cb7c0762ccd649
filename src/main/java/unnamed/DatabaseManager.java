/*
 * A single static, mutable field, null until it is set.
 */
package unnamed;

/**
 * Holds the app's one DatabaseHelper: HomeActivity sets it, AppUtils.getHelper hands it out.
 */
public final class DatabaseManager {
    public static DatabaseHelper databaseHelper;
}
