package unnamed;

/**
 * The owner that a ListenerBridge keeps.
 */
public interface ItemHost {
}
