package testing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

import app.api.callbacks.CustomerApi;

/** Tests that need a logged-in master: registers one through CustomerApi, finishes its registration and loads it with getMeMaster. */
public abstract class MasterAppTest extends AppTest {
    protected static Master loginMaster() throws Exception {
        String phone = "79" + String.format("%09d", System.nanoTime() % 1000000000L);
        Map<String, String> form = new HashMap<>();
        form.put("name", "Мастер");
        form.put("email", phone + "@salon.test");
        form.put("phone", phone);
        form.put("password", "secret1");
        form.put("password_confirmation", "secret1");
        AtomicReference<Object> answer = new AtomicReference<>();
        Callback<User> callback = new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                answer.set(user);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        };
        CustomerApi.getInstance().signInWithParams(form, callback);
        settle(() -> answer.get() != null);
        AtomicReference<Object> finished = new AtomicReference<>();
        CustomerApi.getInstance().finishRegistration(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                finished.set(o);
            }

            @Override
            public void failure(RetrofitError error) {
                finished.set(error);
            }
        });
        settle(() -> finished.get() != null);
        answer.set(null);
        CustomerApi.getInstance().getMeMaster(callback, true);
        settle(() -> answer.get() != null);
        return GlobalData.getInstance().getMaster();
    }
}
