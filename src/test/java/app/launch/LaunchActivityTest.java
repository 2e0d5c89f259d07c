/*
 * Starts LaunchActivity as a signed-in master and follows the intents it starts. launchAs stores a
 * master with id 42, a chosen registration status and a session key before building the activity.
 * startedChat searches the started intents for the chat screen. Each test passes either a push's
 * JSON in the data extra or no extras.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.api.callbacks.CustomerApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import testing.AppTest;

public class LaunchActivityTest extends AppTest {
    /**
     * GlobalData is shared across tests, so the master stored by launchAs is cleared after each
     * one.
     */
    @After
    public void signOut() {
        GlobalData.getInstance().setOwnMaster(null);
    }

    // Job: a master with a finished registration and a session key goes on to MainActivity.
    @Test
    public void finishedMasterWithSessionGoesToMain() throws Exception {
        LaunchActivity activity = launchAs("finished", new Intent());
        // The launch screen finishes itself once it has started the next one.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job: launch extras of a chat push open that conversation.
    @Test
    public void chatPushOpensConversation() throws Exception {
        Intent push = new Intent().putExtra("data", "{\"conversation_id\":\"c7\",\"body\":\"hi\"}");
        LaunchActivity activity = launchAs("finished", push);
        Intent started = startedChat(activity);
        assertEquals("c7", started.getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
    }

    // A chat push with a photo and no text opens its conversation too.
    @Test
    public void chatPushWithoutBodyOpensConversation() throws Exception {
        // This data has an image link and no body field, and it still must reach the conversation.
        Intent push = new Intent().putExtra("data", "{\"conversation_id\":\"c8\",\"img_url\":\"http://salon.test/p.jpg\"}");
        LaunchActivity activity = launchAs("finished", push);
        Intent started = startedChat(activity);
        assertEquals("c8", started.getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
    }

    private LaunchActivity launchAs(String status, Intent intent) throws Exception {
        Master master = new Master();
        master.id = 42;
        master.registration_status = status;
        GlobalData.getInstance().setOwnMaster(master);
        CustomerApi.getInstance().saveSessionKey("key-42");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The chat screen that the launch started, or null. */
    private static Intent startedChat(LaunchActivity activity) {
        Intent started;
        // Pops started intents until one names ChatActivity; the loop has no body because the pop
        // in its condition does the work, and the result is null once the queue runs out.
        while ((started = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && !ChatActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        return started;
    }
}
