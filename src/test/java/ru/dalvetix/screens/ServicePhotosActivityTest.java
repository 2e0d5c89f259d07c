/*
 * A single Robolectric test of ServicePhotosActivity. Local Photo and Service rows are saved for a
 * logged-in master, and the service is passed in as a parcelable extra. The screen's list must
 * then offer only the portfolio photos that no other service uses. After one photo is tapped and
 * saved, the result intent carries the service back with that photo's id as its only gallery id.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class ServicePhotosActivityTest extends AppTest {
    // Job: give a service photos from the master's portfolio; a photo of another service is not offered.
    @Test
    public void picksPortfolioPhotosForTheService() throws Exception {
        Master master = TsvcMaster.login("svc-photos@example.com");
        photo(master, 9101);
        photo(master, 9102);
        photo(master, 9103);
        Service other = service(master, 8101, "Pedicure");
        // Photo 9103 is given to the other service, so of the three photos only 9101 and 9102
        // remain to offer; hence the count of 2.
        other.gallery_ids = new ArrayList<>(Collections.singletonList(9103));
        other.save();
        // The other service is saved and also added to the master's in-memory services list.
        master.getServices().add(other);
        Service service = service(master, 8102, "Manicure");

        ServicePhotosActivity activity = Robolectric.buildActivity(ServicePhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServicePhotosActivity.class)
                        .putExtra("ServicePhotosActivity.EXTRA_SERVICE", (Parcelable) service)).setup().get();
        ListView list = activity.listView;
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not assumed: the position of photo 9102 is worked out from the id
        // of the first photo.
        int position = activity.adapter.photos.get(0).id == 9102 ? 0 : 1;
        list.getAdapter().getView(position, null, list).performClick();
        activity.findViewById(R.id.button_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Service result = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE");
        // Only the tapped photo 9102 is expected; 9101 was offered but not picked.
        assertEquals(Collections.singletonList(9102), result.gallery_ids);
    }

    private static void photo(Master master, int id) {
        Photo photo = new Photo();
        photo.id = id;
        photo.master_id = master.id;
        photo.event_id = 0;
        photo.contact_id = 0;
        // Each photo gets a file URI built from its id, for example photo9101.jpg.
        photo.setPhoto("file:///photo" + id + ".jpg");
        photo.save();
    }

    private static Service service(Master master, int id, String name) {
        Service service = new Service();
        service.id = id;
        service.name = name;
        service.price = new BigDecimal("1000");
        service.duration = 1f;
        service.master_id = master.id;
        service.gallery_ids = new ArrayList<>();
        service.save();
        return service;
    }
}
