package video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Playback controls over a video: play/pause, a seek bar, and buttons that jump back and forward
 * by set steps. They show for a set time after each touch.
 */
public class VideoControls {
    /** Told when the controls appear or go away; a listener overrides what it needs. */
    public interface OnVisibilityChangedListener {
        default void onVisibilityChanged(boolean visible) {
        }
    }

    public final Controller controller;
    public VideoView player;
    public int fastForwardMs = 15000;
    public int fastRewindMs = 5000;
    public int showTimeoutMs = 3000;
    public OnVisibilityChangedListener visibilityListener;

    public VideoControls(Context context) {
        controller = new Controller(context);
        controller.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(fastForwardMs);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(-fastRewindMs);
            }
        });
    }

    private void seekBy(int deltaMs) {
        if (player != null) {
            int position = Math.max(0, player.getCurrentPosition() + deltaMs);
            player.seekTo(Math.min(position, Math.max(0, player.getDuration())));
            controller.show(showTimeoutMs);
        }
    }

    public void attachTo(ViewGroup parent) {
        controller.setAnchorView(parent);
    }

    public void setPlayer(VideoView player) {
        this.player = player;
        controller.setMediaPlayer(player);
    }

    public void setEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    /** The controller to give the VideoView, so touches on the video bring the controls up. */
    public MediaController getMediaControllerWrapper() {
        return controller;
    }

    public void setFastForwardMs(int ms) {
        fastForwardMs = ms;
    }

    public void setFastRewindMs(int ms) {
        fastRewindMs = ms;
    }

    public void setShowTimeoutMs(int ms) {
        showTimeoutMs = ms;
    }

    public void show() {
        controller.show(showTimeoutMs);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    /** A MediaController without its own fixed-step buttons, reporting when it shows or hides. */
    public final class Controller extends MediaController {
        public Controller(Context context) {
            super(context, false);
        }

        @Override
        public void show(int timeout) {
            super.show(timeout == 0 ? 0 : showTimeoutMs);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }

        @Override
        public void hide() {
            super.hide();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }
}
