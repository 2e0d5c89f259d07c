package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings into goBack or goNext; subclasses override those two methods.
 */
public class SwipeTouchListener implements View.OnTouchListener {

	public final GestureDetector gestureDetector;

	public SwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new SwipeGestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here makes GestureDetector keep tracking the gesture, so onFling can
			// fire.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// Horizontal only when dx is strictly larger than dy; a tie goes to the vertical
				// branch.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// Both the distance (over 100 px) and the speed (over 100 px/s) must pass.
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							goBack();
						} else {
							goNext();
						}
						result = true;
					}
				}
				else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					// Vertical swipes are consumed without any action
					result = true;
				}
			} catch (Exception exception) {
				// Any exception is logged and the fling is reported as not handled.
				exception.printStackTrace();
			}
			return result;
		}
	}

	// Called on a swipe to the right; the owning screen supplies the navigation
	public void goBack() {
	}

	// Called on a swipe to the left; the owning screen supplies the navigation
	public void goNext() {
	}

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

}
