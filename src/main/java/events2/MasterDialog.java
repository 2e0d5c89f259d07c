package events2;

/**
 * The dialog a master list opens for one master; its listener holds the list and the master.
 */
public final class MasterDialog {
    private MasterDialog() {
    }

    public interface Listener {
    }
}
