package testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** The day's cell in the month grid of a CalendarPickerView, or null when that month isn't shown. */
    protected static View dayCell(CalendarPickerView calendar, Calendar day) {
        String month = new SimpleDateFormat("LLLL yyyy", calendar.j).format(day.getTime());
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) calendar.getChildAt(i);
            if (!month.equals(((TextView) monthView.getChildAt(0)).getText().toString())) {
                continue;
            }
            for (int w = 2; w < monthView.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) monthView.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    String text = ((TextView) week.getChildAt(d)).getText().toString();
                    if (text.split("\n")[0].equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        return week.getChildAt(d);
                    }
                }
            }
        }
        return null;
    }
}
