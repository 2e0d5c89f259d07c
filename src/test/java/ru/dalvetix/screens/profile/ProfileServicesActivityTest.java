package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.dalvetix.model.IService;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfileServicesActivityTest extends AppTest {
    // Job: list the master's services.
    @Test
    public void listsTheMastersServices() throws Exception {
        TsvcMaster.login("svc-list@example.com");
        TsvcMaster.service("Manicure", "1500");
        TsvcMaster.service("Pedicure", "2000");
        TsvcMaster.reload();
        ProfileServicesActivity activity = Robolectric.buildActivity(ProfileServicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileServicesActivity.class)).setup().get();
        settle(() -> activity.serviceHolder.items.size() == 2);
        List<String> names = new ArrayList<>();
        for (Object item : activity.serviceHolder.items) {
            names.add(((IService) item).getName());
        }
        names.sort(null);
        assertEquals(List.of("Manicure", "Pedicure"), names);
    }
}
