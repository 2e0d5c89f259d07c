/*
 * One Robolectric test reaches VideoPlayerActivity the way a logged-out user does: from
 * LaunchActivity through register and the newbie page to the video button. The intent that button
 * starts builds the player, and the player's VideoView shadow reports the URI and playback state.
 * The prepared listener is then fired by hand with a new MediaPlayer, after which the progress bar
 * must be gone. The sound and close buttons are driven next.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import testing.AppTest;

public class VideoPlayerActivityTest extends AppTest {
    // Job: the video screen plays the guide that the newbie's onboarding page opens; sound toggles, close leaves.
    @Test
    public void playsTheGuideTogglesSoundAndCloses() throws Exception {
        // With the session key cleared and no own master, the launch screen shows the logged-out
        // path with its register button.
        CustomerApi.getInstance().clearSessionKey();
        GlobalData.getInstance().setOwnMaster(null);
        LaunchActivity caller = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle();
        caller.findViewById(R.id.register).performClick();
        settle();
        caller.findViewById(R.id.layout_newbie).performClick();
        settle();
        caller.findViewById(R.id.video).performClick();
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        ShadowVideoView video = Shadows.shadowOf(player.videoView);
        assertEquals("https://media.example/public/video-guides/video_try_to_free.mp4", video.getVideoURIString());
        // Before preparation the shadow reports START, meaning playback was requested.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.progressBar.getVisibility());
        // Sound works as a selected-state toggle: the first click selects it and the second clears
        // it.
        player.soundButton.performClick();
        assertTrue(player.soundButton.isSelected());
        player.soundButton.performClick();
        assertFalse(player.soundButton.isSelected());

        player.closeButton.performClick();
        // The close button must finish the player.
        assertTrue(player.isFinishing());
    }
}
