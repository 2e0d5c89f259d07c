/*
 * Drives CustomerApi's registration, login and master-loading calls through TsvcMaster.answer,
 * then checks what they leave behind: the session key, the user id in the "salon_preferences"
 * preferences, ActiveAndroid rows and GlobalData's current user. The static helpers register,
 * signIn and initFacebook are public or package-visible so other test classes reuse them, which
 * makes their form keys and values shared setup. Facebook's SDK is set up before every test here.
 */
package app.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.query.Select;

import java.util.HashMap;
import java.util.Map;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import testing.AppTest;
import testing.TsvcMaster;

public class CustomerApiTest extends AppTest {
    /** What the facebook-core AAR's FacebookInitProvider does in a merged manifest. */
    @Before
    public void initFacebookAsItsProviderWould() {
        initFacebook();
    }

    /**
     * Public and static so tests in other classes whose flows reach Facebook's SDK, such as
     * log-out, can set it up too; the id, token and event logging are set before sdkInitialize so
     * the initialization sees them.
     */
    public static void initFacebook() {
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setClientToken("1");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /** The registration form's data, sent as WelcomeActivity sends it (signInWithParams). */
    public static Customer register(String email, String password) throws InterruptedException {
        // The keys mirror the registration form, with password_confirmation equal to password. The
        // cast to Customer holds only for a Customer answer; an error answer fails it with
        // ClassCastException.
        Map<String, String> data = new HashMap<>();
        data.put("name", "Anna");
        data.put("email", email);
        data.put("password", password);
        data.put("password_confirmation", password);
        return (Customer) TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signInWithParams(data, cb));
    }

    /**
     * Returns Object, not Customer, because the answer may be an error as well as a user; callers
     * cast it themselves.
     */
    public static Object signIn(String email, String password) throws InterruptedException {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        return TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signUpWithParams(credentials, cb));
    }

    /**
     * Reads the id that sign-in stores in private preferences; -1 comes back when none was ever
     * stored.
     */
    static int storedUserId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getInt("current_user_id", -1);
    }

    // Job: sign in (registration, then login with e-mail and password): session key kept, user set.
    @Test
    public void registersAndSignsInKeepingTheSessionKey() throws Exception {
        Customer registered = register("signin@example.com", "secret1");
        // Kept so the key of the later login can be compared with this one.
        String firstKey = CustomerApi.getInstance().getSessionKey();
        assertNotNull(firstKey);
        assertEquals(registered.id, storedUserId());
        // Registration must also write the Customer row to the local table, found by its
        // CustomerId column.
        assertNotNull(new Select().from(Customer.class).where("CustomerId = ?", registered.id).executeSingle());
        // Logging out first makes the next call open a new session rather than keep the
        // registration's.
        CustomerApi.getInstance().logout();

        Customer signedIn = (Customer) signIn("signin@example.com", "secret1");
        assertEquals(registered.id, signedIn.id);
        assertEquals(signedIn, GlobalData.getInstance().getCurrentUser());
        String key = CustomerApi.getInstance().getSessionKey();
        assertNotNull(key);
        // A new login must give a key different from the registration's; equal keys fail here.
        assertFalse(key.equals(firstKey));
    }

    // Registration: an e-mail already taken is refused and keeps no session.
    @Test
    public void refusesTakenEmail() throws Exception {
        // The first registration takes the e-mail, and logout clears its session, so the later
        // null check concerns only the refused attempt.
        register("refused@example.com", "secret1");
        CustomerApi.getInstance().logout();

        Map<String, String> again = new HashMap<>();
        again.put("name", "Anna");
        again.put("email", "refused@example.com");
        again.put("password", "other1");
        again.put("password_confirmation", "other1");
        // A refused registration arrives as a RetrofitError answer rather than a User.
        assertTrue(TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signInWithParams(again, cb)) instanceof RetrofitError);
        assertNull(CustomerApi.getInstance().getSessionKey());
    }

    // Job: load the master's data after sign-in into the local database.
    @Test
    public void loadsTheMasterIntoTheLocalDatabase() throws Exception {
        Customer customer = register("master@example.com", "secret1");
        // The answer is cast to Master, so an error answer fails here; the master must carry the
        // registered customer's id and land in the Master table under MasterId with the
        // registration's name.
        Master master = (Master) TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().getMeMaster(cb, true));
        assertEquals(customer.id, master.id);
        Master stored = new Select().from(Master.class).where("MasterId = ?", master.id).executeSingle();
        assertNotNull(stored);
        assertEquals("Anna", stored.name);
    }
}
