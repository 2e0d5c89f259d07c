package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.CustomerApi;
import app.ui.ChatNoteSwitchActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class NotificationsFragmentTest extends AppTest {
    // Job: read the notifications list: a booking made with the master by another user shows there.
    @Test
    public void listsNotificationOfNewBooking() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000901");
        String masterKey = CustomerApi.getInstance().getSessionKey();
        TsvcMaster.loginWithPhone("79160000902");
        SignedInCustomer.book(master.id, new Date(), 10f, 1f);
        CustomerApi.getInstance().saveSessionKey(masterKey);
        GlobalData.getInstance().setOwnMaster(master);
        ChatNoteSwitchActivity activity = Robolectric.buildActivity(ChatNoteSwitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatNoteSwitchActivity.class)).setup().get();
        NotificationsFragment list = (NotificationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(settle(() -> list.notificationList.size() == 1));
        assertEquals("event_created", list.notificationList.get(0).kind.name());
    }
}
