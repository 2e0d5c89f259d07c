/*
 * A client card page that lists the client's sessions in a RecyclerView built in code.
 * onCreateView creates the list and attaches the adapter. onViewCreated then asks CustomerApi for
 * the contact's sessions, handing it an EventsCallback that holds this fragment. The fragment
 * exposes the adapter through getAdapter, and the adapter's setItems replaces the rows in one
 * step.
 */
package app.clientcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import utils.AppUtils;

/**
 * The client card's page of the client's sessions with this master, loaded from the server when
 * the page is shown.
 */
public final class ClientCardEventsFragment extends ClientFragment {

    public RecyclerView listView;
    /**
     * Created together with the fragment, so it already exists when onCreateView attaches it to
     * the new list.
     */
    public final EventsAdapter adapter = new EventsAdapter();

    /** One row per session: its date and time, then its services. */
    public static final class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<Event> items = new ArrayList<>();

        /**
         * Replaces every row and refreshes the whole list; a null list throws from addAll.
         */
        public void setItems(List<Event> events) {
            items.clear();
            items.addAll(events);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract; rows are read back through the standard text1 and text2 ids.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Event event = items.get(position);
            // Joins the service names with commas: services "Cut" and "Wash" give "Cut, Wash", and
            // a session with no services leaves the second line blank.
            StringBuilder services = new StringBuilder();
            for (EventService service : event.event_services) {
                if (services.length() > 0) {
                    services.append(", ");
                }
                services.append(service.name);
            }
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(event.date != null ? AppUtils.formatDateTime(event.date) : "");
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(services.toString());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Contact contact = getContact();
        // Without a contact no request is sent and the list stays empty.
        if (contact != null) {
            CustomerApi.getInstance().getMasterEventsByContact(contact, new EventsCallback(this));
        }
    }

    public final EventsAdapter getAdapter() {
        return adapter;
    }
}
