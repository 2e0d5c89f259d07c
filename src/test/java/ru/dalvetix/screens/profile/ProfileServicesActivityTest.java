package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfileServicesActivityTest extends AppTest {
    // Job: list the master's services.
    @Test
    public void listsTheMastersServices() throws Exception {
        TsvcMaster.login("svc-list@example.com");
        post("Manicure", "1500");
        post("Pedicure", "2000");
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

    private static void post(String name, String price) throws InterruptedException {
        Service service = new Service();
        service.name = name;
        service.price = new BigDecimal(price);
        service.duration = 1f;
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().postService(service, new Callback<Service>() {
            @Override
            public void success(Service saved, Response response) {
                result.set(saved);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        settle(() -> result.get() != null);
        if (!(result.get() instanceof Service)) {
            throw new AssertionError(result.get());
        }
    }
}
