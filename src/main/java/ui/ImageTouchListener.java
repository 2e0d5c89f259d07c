/*
 * Turns touches on a TouchImageView into panning and taps, keeping all state on the view. Each
 * event first goes to the view's scale detector; a one-finger drag (mode 1) shifts the view's
 * matrix, and a release near the press point counts as a click.
 */
package ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import ru.dalvetix.view.TouchImageView;

public final class ImageTouchListener
		implements View.OnTouchListener {

	public final TouchImageView imageView;

	public ImageTouchListener(TouchImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {

		imageView.scaleDetector.onTouchEvent(ev);
		PointF curr = new PointF(ev.getX(), ev.getY());
		switch ( ev.getAction() ) {

			case MotionEvent.ACTION_DOWN:
				// The press point is kept in start, so the tap test measures against where the
				// finger went down.
				imageView.last.set(curr);
				imageView.start.set(imageView.last);
				imageView.mode = 1;
				break;

			case MotionEvent.ACTION_MOVE:
				if (imageView.mode == 1) {
					final float dx;
					final float dy;

					dx = curr.x - imageView.last.x;
					dy = curr.y - imageView.last.y;

					final float fixTransX;
					final float fixTransY;

					// No panning along an axis where the scaled image fits in the view
					fixTransX = imageView.origWidth * imageView.saveScale <= imageView.viewWidth ? 0.0F : dx;
					fixTransY = imageView.origHeight * imageView.saveScale <= imageView.viewHeight ? 0.0F : dy;

					imageView.matrix.postTranslate(fixTransX, fixTransY);
					imageView.fixTranslation();
					imageView.last.set(curr.x, curr.y);
				}
				break;

			case MotionEvent.ACTION_UP:
				imageView.mode = 0;
				// The casts truncate: a press at (100,100) released at (102,101) gives diffs 2 and
				// 1 and clicks, while 103 gives 3 and does not.
				final int xDiff = (int) Math.abs(curr.x - imageView.start.x);
				final int yDiff = (int) Math.abs(curr.y - imageView.start.y);
				if (xDiff < 3 && yDiff < 3) {
					imageView.performClick();
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting a second finger ends the drag, so moves are ignored until the next
				// ACTION_DOWN.
				imageView.mode = 0;
				break;

		}
		imageView.setImageMatrix(imageView.matrix);
		imageView.invalidate();
		// Returning true keeps the later events of the gesture coming to this listener.
		return true;
	}

}
