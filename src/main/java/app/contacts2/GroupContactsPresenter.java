/*
 * Presenter for the contacts of one customer group. reload runs ContactsLoader, which fills
 * contacts and the ContactsHolder, and then PresenterTask act 0, which posts follow-up work
 * through handler. release destroys the holder.
 */
package app.contacts2;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import utils.AppUtils;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

import support.functions.SwitchFunctions;

public final class GroupContactsPresenter extends ContactsPresenter {
    public ContactsHolder contactsHolder;
    /**
     * Bound to the constructing thread's Looper; PresenterTask act 0 posts through it, so build
     * the presenter on the thread that should run that follow-up.
     */
    public Handler handler = new Handler();
    public CustomerGroup group;

    @Override
    public final void reload() {
        AppUtils.runInBackground(new ContactsLoader(this), new PresenterTask(this, 0), SwitchFunctions.ERROR_SINK_2);
    }

    @Override
    public final void release() {
        EntityHolder holder = this.contactsHolder;
        if (holder != null) {
            holder.onDestroy();
        }
    }

    public GroupContactsPresenter(LifecycleOwner lifecycleOwner, CustomerGroup group, ContactsPresenter.ContactsFilterCallback cb) {
        super(lifecycleOwner, cb);
        this.group = group;
    }
}
