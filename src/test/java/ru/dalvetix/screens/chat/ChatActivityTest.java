/*
 * Exercises the chat screen against the test backend: a customer reaches a master's chat from the
 * master's page, sends trimmed text, sends a picked and cropped photo, is kept from sending blank
 * text, and gets an error screen when the server refuses a recipient. Each test registers its own
 * customer by phone number before opening the chat, either through the app's screens or directly
 * with the intent built by open.
 */
package ru.dalvetix.screens.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import ru.dalvetix.client.R;

import app.menu.MainMenuTest;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.SignedInCustomer;

public class ChatActivityTest extends AppTest {
    /**
     * Opens the chat straight from an intent carrying the recipient id and a fixed display name,
     * without going through the screens that usually start it; setup() runs the activity up to
     * resumed.
     */
    private ChatActivity open(String recipientId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ChatActivity.EXTRA_RECIPIENT_ID", recipientId);
        intent.putExtra("ChatActivity.EXTRA_RECIPIENT_NAME", "Мастер");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent);
        return controller.setup().get();
    }

    // Job: from the main screen, a master's page opens a chat with the master; send a message and see it come back.
    @Test
    public void sendsMessageAndSeesItBack() throws Exception {
        TsvcMaster.login("chat-page@example.com");
        TsvcMaster.nickname("chat-page");
        SignedInCustomer.register("79161117001", "Вера");
        MainMenuTest.openMain(R.id.main_menu_catalogue); // the main screen reads the client's settings from the server
        CustomerMasterDetailsActivity page = SignedInCustomer.openMaster(0, "chat-page", null);
        assertTrue(settle(() -> page.findViewById(R.id.chat).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.chat).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] chat = new Intent[1];
        // once the server answers, past the page's permission requests
        assertTrue(settle(() -> (chat[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null && chat[0].getComponent() != null));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
        assertEquals(activity.getString(R.string.alert_dialog_send), activity.sendButton.getText().toString());
        // Surrounding spaces are trimmed on send: "  Здравствуйте  " comes back as "Здравствуйте",
        // and the input is emptied afterwards.
        activity.messageInput.setText("  Здравствуйте  ");
        activity.sendButton.performClick();
        assertTrue(settle(() -> activity.adapter.getItemCount() == 1));
        assertEquals("Здравствуйте", activity.adapter.messages.get(0).body);
        assertEquals(0, activity.messageInput.length());
    }

    // Whitespace alone sends nothing.
    @Test
    public void blankMessageIsNotSent() throws Exception {
        SignedInCustomer.register("79161117002", "Вера");
        ChatActivity activity = open("m_7002");
        activity.messageInput.setText("   ");
        activity.sendButton.performClick();
        settle();
        assertEquals(0, activity.adapter.getItemCount());
        // The view model still has no conversation, so the blank text did not start one.
        assertTrue(activity.viewModel.conversation == null);
    }

    // Job: send an image picked and cropped in the chat; the message comes back with it.
    @Test
    public void sendsPickedImage() throws Exception {
        SignedInCustomer.register("79161117003", "Вера");
        ChatActivity activity = open("m_7003");
        // A real 40x30 JPEG on disk, so the picked URI points at a decodable image.
        File photo = File.createTempFile("chat", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.fromFile(photo);
        activity.addPhotoButton.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivity();
        // The chooser's result hands back the picked URI; the activity then starts the crop
        // screen, whose result carries a CropImage.ActivityResult with that same URI as both
        // original and crop.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(picked, picked)));
        assertEquals(picked, activity.photoUri);

        activity.sendButton.performClick();
        assertTrue(settle(() -> activity.adapter.getItemCount() == 1));
        assertTrue(activity.adapter.messages.get(0).image_versions.original.endsWith("/attachment"));
        // Sending uses up the photo: photoUri is back to null.
        assertNull(activity.photoUri);
    }

    // Job: ask for a chat with a user the server refuses; the error screen opens for a result, without a call button.
    @Test
    public void refusedChatOpensErrorScreen() throws Exception {
        SignedInCustomer.register("79161117004", "Вера");
        ChatActivity host = open("m_7004");
        // Starts a chat from the host with request code 2536; the server refuses this recipient,
        // and the error screen must be started for a result with that same code.
        ChatActivity.startChatWithRecipient(host, "m_99999", "Ника", false, 2536);
        ShadowActivity shadow = Shadows.shadowOf(host);
        assertTrue(settle(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(2536, started.requestCode);
        ChatErrorActivity error = Robolectric.buildActivity(ChatErrorActivity.class, started.intent).setup().get();
        // The recipient name passed to startChatWithRecipient must appear in the error screen's
        // title.
        assertTrue(error.getTitle().toString().contains("Ника"));
        assertEquals(android.view.View.GONE, error.findViewById(R.id.call).getVisibility());
    }
}
