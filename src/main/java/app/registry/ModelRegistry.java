/*
 * Keeps a table of type providers keyed by model class and, on reconnecting, runs a deferred
 * action before sending locally saved changes. The constructor fills the table and registers the
 * instance with ConnectivityMonitor, so each ONLINE notification triggers runPending; other states
 * are ignored.
 */
package app.registry;

import app.SalonApp;
import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;
import app.consume.ConsumeClassProvider;
import app.event.EventModelHandler;
import app.master.type.MasterClassProvider;
import app.stock.sync.MovementChangeReplayer;
import app.ui4.ClientRepository;
import contacts.ContactClassProvider;
import service.ServiceDescriptor;

import java.util.LinkedHashMap;
import java.util.Objects;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.stock.MovementItem;

public final class ModelRegistry implements ConnectivityListener {

    public static ModelRegistry instance;

    /**
     * Set from outside; runPending runs it at most once and then clears it.
     */
    public Runnable pendingAction;

    /** Sends the changes saved on the phone. */
    public final ClientRepository sender = new ClientRepository();

    /**
     * LinkedHashMap keeps the registration order below when iterated; raw types let each entry
     * hold a provider for a different model.
     */
    public LinkedHashMap<Class, TypeProvider> factories;

    public ModelRegistry() {
        factories = new LinkedHashMap<Class, TypeProvider>();

        factories.put(Consume.class, new ConsumeClassProvider());
        factories.put(Master.class, new MasterClassProvider());
        factories.put(Contact.class, new ContactClassProvider());
        factories.put(Service.class, new ServiceDescriptor());
        factories.put(Event.class, new EventModelHandler());
        factories.put(MovementItem.class, new MovementChangeReplayer());

        ConnectivityMonitor.instance.addListener(this);
    }

    // Runs the deferred action once and clears it, then sends the changes saved on the phone
    public final synchronized void runPending() {
        Objects.requireNonNull(SalonApp.instance);
        Runnable action = this.pendingAction;
        // If the action throws, the field stays set and sync is skipped, so the action runs again
        // on the next call.
        if (action != null) {
            action.run();
            this.pendingAction = null;
        }
        sender.sync();
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        if (state == ConnectivityMonitor.NetworkState.ONLINE)
            runPending();
    }
}
