/*
 * Full-screen player for a video path passed in through launch. onCreate starts playback at once,
 * lays VideoControls over the content view as the media controller, and hides the progress bar
 * when the player is prepared. The prepared callback also keeps the MediaPlayer, which the mute
 * button changes and onRestart checks before resuming. The close button finishes the screen.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import app.ui5.SwitchClickListener;
import video.VideoControls;

import ru.dalvetix.client.R;

public class VideoPlayerActivity extends BaseOfflineActivity {

	public VideoView videoView;
	public View closeButton;
	public ProgressBar progressBar;
	public ImageView soundButton;
	public MediaPlayer mediaPlayer;
	public static final int DEFAULT_POSITION = 0;

	public static void launch(final Activity activity, String videoPath) {
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		// onCreate reads the path back under the same key and parses it as a URI.
		intent.putExtra("VideoPlayerActivity.EXTRA_VIDEO_URL", videoPath);
		activity.startActivity(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);

		videoView = (VideoView) findViewById(R.id.video);
		progressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);
		closeButton = findView(R.id.close);
		soundButton = (ImageView) findView(R.id.sound);
		final String videoPath = getIntent().getStringExtra("VideoPlayerActivity.EXTRA_VIDEO_URL");
		videoView.setVideoURI(Uri.parse(videoPath));

		videoView.setOnPreparedListener(mp -> progressBar.setVisibility(View.GONE));
		videoView.start();
		videoView.setOnClickListener(v -> {
		});

		final VideoControls controls = new VideoControls(this);

		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		controls.attachTo(contentView);
		controls.setPlayer(videoView);
		controls.setEnabled(true);


		videoView.setMediaController(controls.getMediaControllerWrapper());
		// Fast-forward and rewind each skip 5000 ms, and the show timeout is also 5000 ms.
		controls.setFastForwardMs(5000);
		controls.setFastRewindMs(5000);
		controls.setShowTimeoutMs(5000);
		controls.show();

		// Replaces the empty click listener set above.
		videoView.setOnClickListener(SwitchClickListener.actionZero);
		// Replaces the prepared listener set above, since VideoView keeps only one; this one hides
		// the progress bar too.
		videoView.setOnPreparedListener(mp -> {
			mediaPlayer = mp;
			soundButton.setOnClickListener(v -> {
				// The selected state means muted: tapping while selected restores full volume,
				// tapping while unselected sets both channels to 0, and the state then flips.
				if (soundButton.isSelected()) {
					mp.setVolume(1.0f, 1.0f);
				} else {
					mp.setVolume(0.0f, 0.0f);
				}
				soundButton.setSelected(!soundButton.isSelected());
			});
			progressBar.setVisibility(View.GONE);
		});

		controls.setOnVisibilityChangedListener(new VideoControls.OnVisibilityChangedListener() {
		});

		closeButton.setOnClickListener(v -> finish());

		ensureAppStarted();
	}

	public boolean autoStart = true;

	@Override
	public final void onRestart() {
		super.onRestart();
		// mediaPlayer is set only in the prepared callback, so playback resumes only if the video
		// was prepared before the screen was stopped.
		if (mediaPlayer != null) {
			videoView.start();
		}
	}

}
