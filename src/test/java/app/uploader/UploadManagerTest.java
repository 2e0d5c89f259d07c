package app.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.config.AppConstants;
import app.dialogs.SalonRepository;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.IdMatchingPhotoInitializer;
import ru.dalvetix.model.Photo;
import testing.AppTest;
import testing.Network;
import testing.SignedInCustomer;
import utils.AppUtils;

public class UploadManagerTest extends AppTest {
    // Job: work offline and sync when the connection is back: a booking's photo that could not be sent stays on
    // the phone, and when the network returns it is uploaded and attached to the booking on the server.
    @Test
    public void photoKeptOfflineIsSentWhenTheConnectionIsBack() throws Exception {
        SignedInCustomer.register("78" + (System.nanoTime() % 1_000_000_000L), "Анна");
        String key = CustomerApi.getInstance().getSessionKey();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        JsonObject booking = new JsonObject();
        booking.addProperty("date", AppUtils.formatDate(day.getTime()));
        booking.addProperty("start_slot", "10.0");
        booking.addProperty("duration", "1.0");
        Event booked = call(cb -> ApiProvider.getApi().postEventCustomer(key, booking, cb));
        SalonRepository.INSTANCE.getEvent(booked.id).toBlocking().first();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "visit" + booked.id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        Photo photo = new Photo();
        photo.setPhoto("file://" + picture.getAbsolutePath());

        // No connection and no backend: the booking's photo is kept locally (as the booking's save keeps it)
        // and the upload that the save starts fails.
        String backendUrl = AppConstants.baseUrl;
        Network.set(false);
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConstants.baseUrl = "http://127.0.0.1:" + closedPort;
        ApiProvider.api = null;
        try {
            new IdMatchingPhotoInitializer(booked.id, 0).call(photo);
            UploadManager.instance.start();
            assertTrue(settle(() -> !UploadManager.instance.running));
        } finally {
            AppConstants.baseUrl = backendUrl;
            ApiProvider.api = null;
        }
        assertEquals(1, new Select().from(Photo.class).where("EventId = ? AND PhotoId < 0", booked.id).count());

        Network.set(true);
        assertTrue(settle(() -> !serverEvent(booked.id).images.isEmpty()));
        Event server = serverEvent(booked.id);
        assertEquals(1, server.images.size());
        assertFalse(new Select().from(Photo.class).where("PhotoId = ?", server.images.get(0)).count() == 0);
        assertEquals(0, new Select().from(Photo.class).where("EventId = ? AND PhotoId < 0", booked.id).count());
    }

    static Event serverEvent(int id) {
        return ApiProvider.getApi().getEventCustomer(id, CustomerApi.getInstance().getSessionKey()).toBlocking().first();
    }
}
