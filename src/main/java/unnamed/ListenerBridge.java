/*
 * Keeps an ItemHost in a final field so it can be passed wherever an ItemAdapter listener is
 * required.
 */
package unnamed;

public class ListenerBridge implements ItemAdapter.Listener {

    public final ItemHost owner;

    public ListenerBridge(ItemHost owner) {
        this.owner = owner;
    }
}
