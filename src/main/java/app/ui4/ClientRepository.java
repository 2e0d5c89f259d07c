package app.ui4;

import android.net.Uri;

import com.activeandroid.query.Select;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterPhotoCallback;
import app.salon.schedule.ContactsSyncedEvent;
import app.changes.FieldExtractor;
import app.changes.FieldValue;
import app.connectivity.ConnectivityMonitor;
import keys.KeyBuilder;
import org.greenrobot.eventbus.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.stock.MovementItem;
import service.ServiceRepository;
import utils.AppUtils;

/**
 * Sends the offline changes (EntityChanges rows) to the server, oldest first and one at a time;
 * SyncCallback reports each answer. Started by ModelRegistry.runPending: after a save, and when
 * the connection turns ONLINE.
 */
public class ClientRepository {

    /** Set when a change failed to reach the server; the change stays stored for the next sync. */
    public boolean syncFailed;

    /** The rows of the running sync not yet sent, null when none runs. */
    private List<EntityChanges> queue;

    /** Asked again while a sync ran: the rows saved meanwhile go once it ends. */
    private boolean again;

    public static void handleFailure(ClientRepository repository) {
        repository.syncFailed = true;
    }

    public final void sync() {
        if (queue != null) {
            again = true;
            return;
        }
        if (!ConnectivityMonitor.instance.isOnlineState() || CustomerApi.getInstance().getSessionKey() == null) {
            return;
        }
        syncFailed = false;
        queue = new Select().from(EntityChanges.class).orderBy("ChangeTime, Id").execute();
        sendNext();
    }

    private void sendNext() {
        while (!queue.isEmpty()) {
            if (send(queue.remove(0))) {
                return;
            }
        }
        queue = null;
        if (again) {
            again = false;
            sync();
        }
    }

    /**
     * Calls the API for the row's class and action; false when it sends none (the delete of a
     * client, a movement of a session saved offline). A created or deleted client's or service's stored copy under the
     * row's id goes once the call succeeds: the server's copy, which the call's own callback
     * stores, takes a created one's place.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean send(final EntityChanges row) {
        final SyncCallback callback = new SyncCallback(this, row.getId().intValue());
        final Object entity = row.getEntity();
        Callback next = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (row.action != EntityChanges.ACTION_UPDATE && entity instanceof Contact) {
                    KeyBuilder.deleteFrom(Contact.class).where("ContactId = ?", row.entityId).execute();
                    // The server's copy took the client's place: the screens holding clients read them again.
                    EventBus.getDefault().post(new ContactsSyncedEvent());
                } else if (row.action != EntityChanges.ACTION_UPDATE && entity instanceof Service) {
                    KeyBuilder.deleteFrom(Service.class).where("ServiceId = ?", row.entityId).execute();
                }
                callback.success(o, response);
                if (entity instanceof Service) {
                    // The server's copy of the service is stored: the screens listing services read them again.
                    o4.c.b().f(new ServiceRepository());
                }
                sendNext();
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
                sendNext();
            }
        };
        CustomerApi api = CustomerApi.getInstance();
        if (entity instanceof Contact && row.action == EntityChanges.ACTION_CREATE) {
            api.postContacts(Collections.singletonList((Contact) entity), next);
        } else if (entity instanceof Contact && row.action == EntityChanges.ACTION_UPDATE) {
            api.saveContact((Contact) entity, next);
        } else if (entity instanceof Service && row.action == EntityChanges.ACTION_CREATE) {
            api.postService((Service) entity, next);
        } else if (entity instanceof Service && row.action == EntityChanges.ACTION_UPDATE) {
            api.updateService((Service) entity, next);
        } else if (entity instanceof Service) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_key", api.getSessionKey());
            ApiProvider.getApi().deleteServices(((Service) entity).id, params, next);
        } else if (entity instanceof Master) {
            sendMaster(row, (Master) entity, new MasterPhotoCallback(next));
        } else if (entity instanceof MovementItem && ((MovementItem) entity).calendar_event_id >= 0) {
            // A movement of a session saved offline waits until the session has its server id
            // (MovementChangeReplayer).
            MovementItem item = (MovementItem) entity;
            api.saveStockMovement(item.operation_type, item.stock_item_id, item.quantity, item.total_price,
                    item.description, item.date, item.customer_id, item.calendar_event_id, next);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The master's changed fields in one request, as registration's name step sends them: a new
     * photo (a file on the phone) as the avatar, the city as place_id.
     */
    private static void sendMaster(EntityChanges row, Master master, Callback<Master> callback) {
        Set<String> changed = new HashSet<>();
        for (EntityChanges.FieldChange change : row.changes) {
            changed.add(change.fieldName);
        }
        HashMap<String, String> fields = new HashMap<>();
        String photo = null;
        for (FieldValue field : FieldExtractor.extractFields(master)) {
            if (!changed.contains(field.name)) {
                continue;
            }
            if (field.name.equals("avatar") && field.value != null) {
                photo = AppUtils.getPath(CustomerApi.getInstance().getContext(), Uri.parse((String) field.value));
            } else if (field.value instanceof Place) {
                fields.put("master[place_id]", String.valueOf(((Place) field.value).id));
            } else if (field.value == null || field.value instanceof String || field.value instanceof Number || field.value instanceof Boolean) {
                fields.put("master[" + field.name + "]", field.value == null ? null : field.value.toString());
            }
        }
        String sessionKey = CustomerApi.getInstance().getSessionKey();
        if (photo != null && new File(photo).exists()) {
            ApiProvider.getApi().putMasterAvatar(sessionKey, new TypedFile("image/jpeg", new File(photo)), fields, callback);
        } else {
            ApiProvider.getApi().putMaster(sessionKey, fields, callback);
        }
    }
}
