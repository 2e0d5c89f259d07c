/*
 * Presenter that loads the full contact list by handing two runnables built around itself to
 * AppUtils.runInBackground. On release it destroys the contacts holder, if one has been set.
 */
package app.contacts2;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import utils.AppUtils;

import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

import app.booking.ActionDispatcher;
import app.session.DispatchRunnable;
import support.functions.SwitchFunctions;

public final class AllContactsPresenter extends ContactsPresenter {
    public ContactsHolder       contactsHolder;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so this presenter must
     * be built on a thread that has one.
     */
    public Handler handler = new Handler();

    public AllContactsPresenter(LifecycleOwner lifecycleOwner, ContactsFilterCallback cb) {
        super(lifecycleOwner, cb);
    }

    @Override
    public final void reload() {
        AppUtils.runInBackground(new ActionDispatcher(this, 27), new DispatchRunnable(this, 11), SwitchFunctions.ERROR_SINK);
    }

    @Override
    public final void release() {
        EntityHolder contactsHolder = this.contactsHolder;
        if (contactsHolder != null) {
            contactsHolder.onDestroy();
        }
    }
}
