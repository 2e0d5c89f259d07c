package ru.dalvetix.sync.offline.sync.contacts;

import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

import app.salon.schedule.ContactsSyncedEvent;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

/**
 * Holds the contact (or contacts) of a screen; after the contacts sync it takes the stored
 * versions and runs the screen's callback. Stops listening when the screen is destroyed.
 */
public class ContactsHolder extends EntityHolder<Contact> {

    public ContactsHolder(LifecycleOwner owner, Contact contact) {
        this(owner, contact, null);
    }

    public ContactsHolder(LifecycleOwner owner, Contact contact, Runnable onChange) {
        this(owner, contact == null ? Collections.<Contact>emptyList() : Collections.singletonList(contact),
                onChange);
    }

    public ContactsHolder(LifecycleOwner owner, List<Contact> contacts, Runnable onChange) {
        super(owner, contacts, onChange);
        EventBus.getDefault().register(this);
    }

    public Contact getContact() {
        return getEntity();
    }

    public void setContact(Contact contact) {
        setEntity(contact);
    }

    public void set(Contact contact) {
        setEntity(contact);
    }

    @Override
    protected Contact reload(Contact item) {
        // A contact not yet stored (id 0) stays as it is.
        if (item.id <= 0) {
            return item;
        }
        return EventRepository.findContact(item.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsSyncedEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
