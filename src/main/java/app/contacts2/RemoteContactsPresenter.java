/*
 * Shared reload flow for presenters that fetch contacts through a Retrofit callback. reload shows
 * the optional progress bar and calls the subclass's fetchContacts. On success it replaces
 * contacts and reapplies the current query, so the listener receives the new list filtered. Each
 * subclass decides in fetchContacts where the list comes from.
 */
package app.contacts2;

import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

import app.connectivity.ConnectivityMonitor;
import app.function.Optional;
import app.sync.ActionFilters;

public abstract class RemoteContactsPresenter extends ContactsPresenter {
    /**
     * This wraps a bar that may be null; each use here either checks value or goes through
     * ifPresent.
     */
    public Optional<ProgressBar> progressBarRef;

    public abstract void fetchContacts(Callback<List<Contact>> callback);

    public RemoteContactsPresenter(LifecycleOwner lifecycleOwner, ContactsPresenter.ContactsFilterCallback callback, ProgressBar bar) {
        super(lifecycleOwner, callback);
        this.progressBarRef = new Optional<>(bar);
    }


    @Override
    public final void reload() {

        Object progressBar = this.progressBarRef.value;
        if (progressBar != null) ((ProgressBar) progressBar).setVisibility(0);

        fetchContacts(new Callback() {
            @Override
            public final void success(Object result, Response response) {

                List<Contact> list = (List<Contact>) result;

                Object progressBar = progressBarRef.value;
                if (progressBar != null) ((ProgressBar) progressBar).setVisibility(8);

                // Success replaces the list wholesale before filtering, so nothing from an earlier
                // load remains. Failure leaves both contacts and the listener untouched.
                contacts.clear();
                contacts.addAll(list);
                applyFilter(query);

            }

            @Override
            public final void failure(RetrofitError retrofitError) {

                progressBarRef.ifPresent(ActionFilters.PROGRESS_HIDE_ACTION);

            }
        });

    }

    @Override
    public final void release() {

        Object progressBar = this.progressBarRef.value;
        if (progressBar != null) ((ProgressBar) progressBar).setVisibility(8);

    }

    public final boolean isOnline() {
        return !ConnectivityMonitor.instance.isOnlineAvailable();
    }
}
