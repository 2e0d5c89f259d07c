package remote;

import ipc.RemoteService;

/**
 * The client side of a bound remote service; service is null until the binding is made.
 */
public class RemoteClient {
    public RemoteService service;
}
