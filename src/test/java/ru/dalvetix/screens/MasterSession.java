package ru.dalvetix.screens;

import java.util.ArrayList;
import java.util.Calendar;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import testing.TsvcMaster;

/** A master logged in by TsvcMaster, with a client and a service. */
public final class MasterSession {
    public Master master;
    public Contact contact;
    public Service service;

    /** A session of the client with the service, booked through the app's own create call. */
    public Event book(java.util.Date day, float slot) throws InterruptedException {
        Event event = new Event();
        event.contact = contact;
        event.date = day;
        event.start_slot = slot;
        event.duration = service.duration;
        event.event_services = new ArrayList<>();
        event.event_services.add(new EventService(service));
        return TsvcMaster.<Event>ok(cb -> CustomerApi.getInstance().postEventToMaster(0, event, cb));
    }

    /** The same, accepted by the master (as the card's "accept" does). */
    public Event bookAccepted(java.util.Date day, float slot) throws InterruptedException {
        Event booked = book(day, slot);
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(booked, cb, 1));
        return booked;
    }

    /** The session as the server holds it, read by the master's own call. */
    public static Event serverEvent(int id) throws InterruptedException {
        return TsvcMaster.<Event>ok(cb -> CustomerApi.getInstance().getEvent(id, cb));
    }

    /** Now, moved by the days. */
    public static java.util.Date inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTime();
    }

    /** A session that a new master booked for its client, days ahead at the slot: an online booking waiting for its answer. */
    public static Event booking(int daysAhead, float slot) throws InterruptedException {
        return logIn().book(inDays(daysAhead), slot);
    }

    public static MasterSession logIn() throws InterruptedException {
        MasterSession s = new MasterSession();
        CustomerApi.getInstance().logout();
        TsvcMaster.login("master" + System.nanoTime() + "@example.com");
        s.service = TsvcMaster.service("Haircut", "1500");
        s.contact = TsvcMaster.client("Olga", "79161234567");
        s.master = TsvcMaster.reload();
        return s;
    }
}
