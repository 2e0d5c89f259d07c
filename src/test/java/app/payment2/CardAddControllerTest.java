/*
 * Drives the prepayment settings screen under Robolectric against the test backend to check its
 * card controller, read from the activity's webBridge field. The add button starts the web page
 * for a payment the server creates, a saved card is removed through a confirmation dialog, and a
 * callback URL reached in the web view leaves the card pending. Each test signs in its own
 * account, builds the activity, waits for the controller's views, and compares them with what the
 * backend's customer endpoints return.
 */
package app.payment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.screens.profile.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class CardAddControllerTest extends AppTest {
    // Job: add a payment card: the server makes a card payment link, which opens in the web view; a second tap within five minutes reopens the same link.
    @Test
    public void addingCardOpensItsPaymentLink() throws Exception {
        TsvcMaster.login("card@tpay.test");
        PrepaymentSettingsActivity activity = Robolectric.buildActivity(PrepaymentSettingsActivity.class).setup().get();
        CardAddController cards = activity.webBridge;
        // Waits for the loaded card state: with no saved card the add button shows and the remove
        // button stays gone.
        settle(() -> cards.addButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards.removeButton.getVisibility());
        cards.addButton.performClick();
        // The link is created on the server, so the test waits with peek, which leaves the intent
        // queued, and then takes it off with get.
        settle(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerWebViewActivity.class.getName(), page.getComponent().getClassName());
        JsonArray payments = JsonParser.parseString(TsvcMaster.backendGet("/customer/payments"))
                .getAsJsonObject().getAsJsonArray("service_payments");
        JsonObject payment = payments.get(0).getAsJsonObject();
        assertEquals("new", payment.get("status").getAsString());
        // The started page carries the id the backend gave the new payment, and its URL ends in
        // that id: a payment with id 17 would give a URL ending in /payments/17.
        assertEquals(payment.get("id").getAsInt(), page.getIntExtra("CardAddController.EXTRA_PAYMENT_ID", 0));
        assertTrue(page.getStringExtra("url_extra").endsWith("/payments/" + payment.get("id").getAsInt()));

        // The intent is read right after the click with no wait, so the repeated tap must start
        // the page at once from the link it already has.
        cards.addButton.performClick();
        Intent again = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getStringExtra("url_extra"), again.getStringExtra("url_extra"));
        // One payment on the server after two taps shows the second tap reused the link and
        // created no new payment.
        assertEquals(1, JsonParser.parseString(TsvcMaster.backendGet("/customer/payments"))
                .getAsJsonObject().getAsJsonArray("service_payments").size());
    }

    // Job: delete a payment card: the saved card is shown, and removing it deletes it on the server and offers adding again.
    @Test
    public void savedCardIsDeleted() throws Exception {
        TsvcMaster.login("card2@tpay.test");
        // The card is stored on the backend before the screen is built, so the screen's first load
        // already finds it.
        backend().addCard("card2@tpay.test", "**** 4242");
        PrepaymentSettingsActivity activity = Robolectric.buildActivity(PrepaymentSettingsActivity.class).setup().get();
        CardAddController cards = activity.webBridge;
        settle(() -> cards.removeButton.getVisibility() == View.VISIBLE);
        // The status text is the card-added string resource filled with the masked number.
        assertEquals(activity.getString(ru.dalvetix.client.R.string.prepayment_card_added, "**** 4242"), cards.statusView.getText().toString());
        cards.removeButton.performClick();
        // The remove tap opens a confirmation dialog, and the delete goes ahead after its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> cards.addButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards.removeButton.getVisibility());
        // An empty JSON array from payment_methods confirms the card was removed on the server as
        // well as on screen.
        assertEquals("[]", TsvcMaster.backendGet("/customer/payment_methods"));
    }

    // Rule: once the card page reaches its callback, the card shows as being checked and no second link is offered until the bank answers.
    @Test
    public void authorizedCardShowsAsPending() throws Exception {
        TsvcMaster.login("card3@tpay.test");
        // The controller is kept, not just the activity, so the settings screen can be paused and
        // resumed after the web page closes.
        org.robolectric.android.controller.ActivityController<PrepaymentSettingsActivity> screen =
                Robolectric.buildActivity(PrepaymentSettingsActivity.class).setup();
        CardAddController cards = screen.get().webBridge;
        settle(() -> cards.addButton.getVisibility() == View.VISIBLE);
        cards.addButton.performClick();
        settle(() -> Shadows.shadowOf(screen.get()).peekNextStartedActivity() != null);
        // The web view screen is built from the exact intent the settings screen started, so it
        // receives the payment URL and id extras.
        CustomerWebViewActivity web = Robolectric.buildActivity(CustomerWebViewActivity.class,
                Shadows.shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // Calls the client's onPageStarted directly with the authorize callback URL and an ok
        // status, as if the page had navigated there; the web screen is expected to finish
        // straight away.
        Shadows.shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView,
                backend().url() + "/callbacks/authorize_card_with_form?status=ok", null);
        assertTrue(web.isFinishing());
        // Pausing and resuming the settings screen comes before the status view is expected to
        // show the pending text.
        screen.pause().resume();
        settle(() -> cards.statusView.getVisibility() == View.VISIBLE);
        assertEquals(screen.get().getString(ru.dalvetix.client.R.string.prepayment_card_pending), cards.statusView.getText().toString());
        // With both buttons gone, no new payment link can be asked for while the card is pending.
        assertEquals(View.GONE, cards.addButton.getVisibility());
        assertEquals(View.GONE, cards.removeButton.getVisibility());
    }
}
