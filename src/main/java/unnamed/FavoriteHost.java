/*
 * The cast target in FavoriteTouchCallback; the adapter's activity must implement it.
 */
package unnamed;

/**
 * A screen listing the favorites, which reloads them when one is removed.
 */
public interface FavoriteHost {
    void loadFavorites();
}
