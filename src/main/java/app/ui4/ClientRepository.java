package app.ui4;

/**
 * Sends the offline changes of the clients to the server; SyncCallback reports each answer.
 */
public class ClientRepository {

    /** Set when a change failed to reach the server; the change stays stored for the next sync. */
    public boolean syncFailed;

    public static void handleFailure(ClientRepository repository) {
        repository.syncFailed = true;
    }
}
