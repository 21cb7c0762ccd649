/*
 * Wraps the StringBuilder constructor, so the new builder starts with the characters of start.
 */
package unnamed;

public final class StringBuilderFactory {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
