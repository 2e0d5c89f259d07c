package testing;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.config.AppConstants;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import backend.SalonBackend;

/**
 * Base of the tests that run the app under Robolectric against the backend stand-in. One backend
 * serves a whole run: ApiProvider keeps the endpoint that it first reads from AppConstants.baseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static SalonBackend backend;

    @BeforeClass
    public static synchronized void startBackend() throws Exception {
        if (backend == null) {
            backend = new SalonBackend(0);
            backend.start();
        }
        AppConstants.baseUrl = backend.url();
    }

    protected static SalonBackend backend() {
        return backend;
    }

    /** Runs the main looper while the backend answers on other threads, until done holds or 5 s pass. */
    protected static boolean settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for a second, for work that leaves no mark to wait for. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Makes one CustomerApi call and waits for its answer: the value ("" for none) or the RetrofitError. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                answer.set(value == null ? "" : value);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        settle(() -> answer.get() != null);
        return (T) answer.get();
    }
}
