/*
 * Puts a Master straight into GlobalData, with no server call, and checks that YourDataActivity
 * and PersonalDataActivity show its fields, or close when no master is set. The @After hook clears
 * the master so no later test starts signed in.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import testing.AppTest;

public class ProfileDataActivityTest extends AppTest {
    @After
    public void signOut() {
        GlobalData.getInstance().setOwnMaster(null);
    }

    // Job: the personal data screens show the signed-in master's data.
    @Test
    public void showsTheMastersData() throws Exception {
        // Only id, names and e-mail are set; the salon name stays unset and the form must show it
        // as an empty string.
        Master master = new Master();
        master.id = 7;
        master.first_name = "Anna";
        master.last_name = "Petrova";
        master.email = "anna@example.org";
        GlobalData.getInstance().setOwnMaster(master);

        YourDataActivity yours = Robolectric.buildActivity(YourDataActivity.class).setup().get();
        // Compared with getName() rather than a literal, so the check follows however Master joins
        // first and last name.
        assertEquals(master.getName(), yours.nameView.getText().toString());
        assertEquals("anna@example.org", yours.emailView.getText().toString());

        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals("Anna", personal.firstNameField.getText().toString());
        assertEquals("Petrova", personal.lastNameField.getText().toString());
        assertEquals("", personal.salonNameField.getText().toString());
    }

    // With nobody signed in the screens close at once.
    @Test
    public void closesWithNoMaster() {
        // Cleared here as well, so this test does not rely on an earlier test's @After.
        GlobalData.getInstance().setOwnMaster(null);
        assertTrue(Robolectric.buildActivity(PersonalDataActivity.class).setup().get().isFinishing());
    }
}
