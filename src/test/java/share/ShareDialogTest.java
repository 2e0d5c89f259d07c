/*
 * Exercises the share picker against a shadow package manager holding two fake apps that accept
 * plain-text sends. setUp installs them before each test, and showPicker opens the picker and
 * insists on exactly two list entries. Entry 1 should send straight to a listed messenger package,
 * and entry 0 should open the system chooser. The second test also hands a chooser result to
 * ShareReceiver by hand and checks the message intent that follows.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import testing.AppTest;

public class ShareDialogTest extends AppTest {
    Activity activity;

    /**
     * Registers a package with an icon and one activity whose filter takes ACTION_SEND of
     * text/plain in the default category, which is what an implicit send intent needs in order to
     * resolve to it.
     */
    static void install(String pkg) {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable());
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType throws a checked exception, so it is rethrown as an AssertionError and the
        // helper needs no throws clause.
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    @Before
    public void setUp() {
        install("com.android.mms");
        install("org.telegram.messenger");
        // A bare Activity hosts the dialog, so the intents it starts are recorded on this
        // activity's shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static AlertDialog showPicker(Activity activity) {
        new ShareDialog().showShareDialog(activity, "Запись на 12:00", "+79001234567");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        return dialog;
    }

    // Job: share a text through a messenger that the picker lists.
    @Test
    public void sharesThroughAListedMessenger() {
        AlertDialog dialog = showPicker(activity);
        // Item 1 must send to the second installed package, carry the text given to
        // showShareDialog, and close the dialog.
        Shadows.shadowOf(dialog).clickOnItem(1);
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("Запись на 12:00", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
    }

    // Job: "other" opens the system chooser; a WhatsApp choice comes back to ShareReceiver and goes out as a WhatsApp message.
    @Test
    public void otherOpensTheChooserAndWhatsAppChoiceIsResent() {
        Shadows.shadowOf(showPicker(activity)).clickOnItem(0);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Запись на 12:00", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Built as the chooser callback arrives, carrying the text, the phone number and the
        // chosen component.
        Intent result = new Intent(activity, ShareReceiver.class)
                .putExtra(Intent.EXTRA_TEXT, "Запись на 12:00")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+79001234567")
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        new ShareReceiver().onReceive(RuntimeEnvironment.getApplication(), result);
        Intent whatsApp = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receiver is given the application context, so its started activity is looked for
        // there first and then on the host activity's shadow.
        if (whatsApp == null) {
            whatsApp = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(whatsApp);
        // Only the prefix is checked, so the encoding of the text after text= does not affect the
        // test.
        assertTrue(whatsApp.getDataString().startsWith("whatsapp://send?phone=+79001234567&text="));
    }
}
