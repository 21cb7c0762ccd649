/*
 * Two public fields with no behaviour; callers set and read them directly.
 */
package unnamed;

/**
 * An artist of the home screen, read from datatop.json; its name is what the artist screen
 * searches for.
 */
public class ArtistObject {
    public String name;
    public String image;
}
