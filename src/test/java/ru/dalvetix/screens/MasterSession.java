package ru.dalvetix.screens;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import testing.TsvcMaster;

/** A master logged in by TsvcMaster, with a client and a service. */
public final class MasterSession {
    public interface Settle {
        boolean until(BooleanSupplier done) throws InterruptedException;
    }

    public Master master;
    public Contact contact;
    public Service service;

    public static <T> Callback<T> into(AtomicReference<Object> box) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                box.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                box.set(error);
            }
        };
    }

    public static Object await(Settle settle, AtomicReference<Object> box) throws InterruptedException {
        settle.until(() -> box.get() != null);
        if (box.get() instanceof RetrofitError) {
            throw new AssertionError("backend refused", (RetrofitError) box.get());
        }
        return box.get();
    }

    /** A session of the client with the service, booked through the app's own create call. */
    public Event book(Settle settle, java.util.Date day, float slot) throws InterruptedException {
        Event event = new Event();
        event.contact = contact;
        event.date = day;
        event.start_slot = slot;
        event.duration = service.duration;
        event.event_services = new ArrayList<>();
        event.event_services.add(new EventService(service));
        AtomicReference<Object> box = new AtomicReference<>();
        CustomerApi.getInstance().postEventToMaster(0, event, into(box));
        return (Event) await(settle, box);
    }

    public static MasterSession logIn(Settle settle) throws InterruptedException {
        MasterSession s = new MasterSession();
        CustomerApi api = CustomerApi.getInstance();
        api.logout();
        TsvcMaster.login("master" + System.nanoTime() + "@example.com");

        Service service = new Service();
        service.name = "Haircut";
        service.price = new BigDecimal(1500);
        service.duration = 1f;
        AtomicReference<Object> box = new AtomicReference<>();
        api.postService(service, into(box));
        s.service = (Service) await(settle, box);

        Contact contact = new Contact();
        contact.name = "Olga";
        contact.phone = "79161234567";
        List<Contact> contacts = new ArrayList<>();
        contacts.add(contact);
        box.set(null);
        api.postContacts(contacts, into(box));
        s.contact = ((List<Contact>) await(settle, box)).get(0);
        s.master = TsvcMaster.reload();
        return s;
    }
}
