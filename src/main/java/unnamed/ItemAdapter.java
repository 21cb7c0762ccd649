/*
 * An empty marker interface nested in an otherwise empty class.
 */
package unnamed;

/**
 * Item list adapter; only its listener type is used (by ListenerBridge).
 */
public class ItemAdapter {
    public interface Listener {
    }
}
