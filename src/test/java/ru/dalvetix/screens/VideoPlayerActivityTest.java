package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import testing.AppTest;

public class VideoPlayerActivityTest extends AppTest {
    // Job: the video screen plays the guide it is launched with; sound toggles, close leaves.
    @Test
    public void playsTheGuideTogglesSoundAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.launch(caller, "https://media.example/public/video-guides/video_try_to_free.mp4");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        ShadowVideoView video = Shadows.shadowOf(player.videoView);
        assertEquals("https://media.example/public/video-guides/video_try_to_free.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.progressBar.getVisibility());
        player.soundButton.performClick();
        assertTrue(player.soundButton.isSelected());
        player.soundButton.performClick();
        assertFalse(player.soundButton.isSelected());

        player.closeButton.performClick();
        assertTrue(player.isFinishing());
    }
}
