/*
 * Covers the SMS status screen that the channel picker opens when the phone-SMS channel is tapped.
 * Each test puts the SMS app into one state: absent, installed with its sending service, or
 * installed without one. It then opens a picker offering only sms_android, taps that channel, and
 * builds the status screen from the intent the tap starts. The assertions read the status,
 * permission and default-handler rows and check what their taps start. In the granted case, the
 * status screen's result is fed back to the picker, where it ticks the channel.
 */
package smsstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import selection.ChannelSelectionActivity;
import testing.AppTest;

public class SmsStatusActivityTest extends AppTest {
    /**
     * Package name of the SMS app; both the installed package and the expected store link are
     * built from it.
     */
    private static final String SMS_APP = "ru.dalvetix.moiprofisms";
    /**
     * The permission the status screen is expected to request, compared with the first entry of
     * the recorded request.
     */
    private static final String PERMISSION = "ru.dalvetix.smsautomator.permission.SCHEDULE_SMS";

    /** Installs the SMS app, with its sending service or (an old version) without one. */
    public static void installSmsApp(boolean withService) {
        // Only the package name and, optionally, one service are set; with withService false,
        // info.services stays null, which is the outdated-app case.
        PackageInfo info = new PackageInfo();
        info.packageName = SMS_APP;
        if (withService) {
            ServiceInfo service = new ServiceInfo();
            service.packageName = SMS_APP;
            service.name = SMS_APP + ".AutomatorService";
            info.services = new ServiceInfo[] {service};
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ChannelSelectionActivity channels() {
        // One offered channel and an empty selection, so tapping row 0 is the only way the SMS
        // channel can be chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSelectionActivity.class)
                .putExtra("ChannelSelectionActivity.EXTRA_OPTIONS", new ArrayList<>(Arrays.asList("sms_android")))
                .putExtra("ChannelSelectionActivity.EXTRA_SELECTED", new ArrayList<String>());
        return Robolectric.buildActivity(ChannelSelectionActivity.class, intent).setup().get();
    }

    /** Taps the SMS channel and opens the status screen that it starts. */
    private static SmsStatusActivity openStatus(ChannelSelectionActivity channels) {
        channels.channelContainer.getChildAt(0).performClick();
        // The tap must start the status screen rather than just tick the row.
        Intent started = Shadows.shadowOf(channels).getNextStartedActivity();
        assertEquals(SmsStatusActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SmsStatusActivity.class, started).setup().get();
    }

    // Job: see SMS status: choosing sending through the phone shows the SMS app missing and offers the store.
    @Test
    public void showsMissingSmsAppAndOpensItsStoreListing() throws Exception {
        SmsStatusActivity status = openStatus(channels());
        assertEquals(status.getString(R.string.sms_app_status_application_not_installed), status.statusView.getText().toString());
        assertEquals(status.getString(R.string.sms_app_status_permission_unavailable), status.permissionView.getText().toString());
        assertEquals(status.getString(R.string.sms_app_status_permission_unavailable), status.defaultHandlerView.getText().toString());
        assertFalse(status.permissionTextView.isEnabled());

        // Tapping the status row must start an ACTION_VIEW for the market details URI of SMS_APP.
        status.statusLayout.performClick();
        Intent store = Shadows.shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + SMS_APP, store.getDataString());
    }

    // The permission row asks for the SMS app's permission; once granted the app's service binds, and the
    // ready screen closes with OK, which ticks the SMS channel.
    @Test
    public void grantedPermissionBindsTheSmsAppAndTicksTheChannel() throws Exception {
        installSmsApp(true);
        Application app = RuntimeEnvironment.getApplication();
        // Makes bindService for the app's AutomatorService component connect with this Binder, so
        // the screen can bind once the permission is there.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(SMS_APP, SMS_APP + ".AutomatorService"), new Binder());
        ChannelSelectionActivity channels = channels();
        SmsStatusActivity status = openStatus(channels);
        assertEquals(status.getString(R.string.sms_app_status_application_installed), status.statusView.getText().toString());
        assertEquals(status.getString(R.string.sms_app_status_permission_unavailable), status.permissionView.getText().toString());

        status.permissionLayout.performClick();
        // The permission tap records a runtime request, and its first entry must be PERMISSION.
        assertEquals(PERMISSION, Shadows.shadowOf(status).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(app).grantPermissions(PERMISSION);
        // Robolectric does not call back after a permission request, so the grant is set on the
        // shadow application and the result is delivered by hand.
        status.onRequestPermissionsResult(4347, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        // settle waits until the screen finishes on its own; only then are the rows and the result
        // code read.
        assertTrue(settle(status::isFinishing));
        assertEquals(status.getString(R.string.sms_app_status_permission_available), status.permissionView.getText().toString());
        assertEquals(status.getString(R.string.sms_app_status_permission_available), status.defaultHandlerView.getText().toString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(status).getResultCode());

        // The picker gets the status screen's OK with no data, and that alone must add sms_android
        // to its selection.
        Shadows.shadowOf(channels).receiveResult(new Intent(channels, SmsStatusActivity.class), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("sms_android"), channels.selectedChannels);
    }

    // An SMS app without the sending service is outdated: no permission is asked for it.
    @Test
    public void smsAppWithoutServiceIsOutdated() throws Exception {
        installSmsApp(false);
        SmsStatusActivity status = openStatus(channels());
        assertEquals(status.getString(R.string.sms_app_status_application_outdate), status.statusView.getText().toString());
        status.permissionLayout.performClick();
        // A null last request means the tap asked for no permission at all for the outdated app.
        assertNull(Shadows.shadowOf(status).getLastRequestedPermission());
        // For the outdated app the status row still opens the same store details URI.
        status.statusLayout.performClick();
        assertEquals("market://details?id=" + SMS_APP, Shadows.shadowOf(status).getNextStartedActivity().getDataString());
    }
}
