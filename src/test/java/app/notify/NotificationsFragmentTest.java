package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.CustomerApi;
import app.ui.ChatNoteSwitchActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class NotificationsFragmentTest extends AppTest {
    // Job: read the notifications list: a booking made with the master by another user shows there.
    @Test
    public void listsNotificationOfNewBooking() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000901");
        String masterKey = CustomerApi.getInstance().getSessionKey();
        TsvcMaster.loginWithPhone("79160000902");
        Event event = new Event();
        event.date = new Date();
        event.start_slot = 10;
        event.duration = 1;
        event.contact = new Contact();
        event.event_services = new ArrayList<>();
        AtomicReference<Object> booked = new AtomicReference<>();
        CustomerApi.getInstance().postEventToMaster(master.id, event, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                booked.set(o == null ? "" : o);
            }

            @Override
            public void failure(RetrofitError error) {
                booked.set(error);
            }
        });
        assertTrue(settle(() -> booked.get() != null));
        assertTrue(String.valueOf(booked.get()), !(booked.get() instanceof RetrofitError));
        CustomerApi.getInstance().saveSessionKey(masterKey);
        GlobalData.getInstance().setOwnMaster(master);
        ChatNoteSwitchActivity activity = Robolectric.buildActivity(ChatNoteSwitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatNoteSwitchActivity.class)).setup().get();
        NotificationsFragment list = (NotificationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(settle(() -> list.notificationList.size() == 1));
        assertEquals("event_created", list.notificationList.get(0).kind.name());
    }
}
