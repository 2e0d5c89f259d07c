/*
 * Shows a drawable through a Matrix that fitImage first sets to fit and centre it, keeping the
 * fitted size in origWidth and origHeight. A pinch multiplies saveScale within minScale and
 * maxScale and scales the matrix to match, and fixTranslation then clamps the offset. onMeasure
 * and setImageDrawable refit the image on a new view size or a new drawable, onMeasure only while
 * unzoomed.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import ui.ImageTouchListener;

/**
 * An image that fits the view and can be zoomed by pinching (up to 3x) and panned by dragging while
 * zoomed. ImageTouchListener handles the drag; the pinch is handled here.
 */
public class TouchImageView extends ImageView {
    public Matrix matrix = new Matrix();
    /** 0 idle, 1 dragging, 2 zooming. */
    public int mode = 0;
    public PointF last = new PointF();
    public PointF start = new PointF();
    public float minScale = 1f;
    public float maxScale = 3f;
    /**
     * Zoom relative to the fitted image, where 1 means unzoomed.
     */
    public float saveScale = 1f;
    /**
     * Size of the image as fitted by fitImage, before any zoom.
     */
    public float origWidth;
    public float origHeight;
    public int viewWidth;
    public int viewHeight;
    public int oldMeasuredWidth;
    public int oldMeasuredHeight;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mode = 2;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float origScale = saveScale;
                // Clamping and then recomputing the factor keeps the matrix in step with
                // saveScale. At 2.8 with a pinch factor of 1.2 the scale stops at 3, and the
                // matrix is scaled by 3 / 2.8 ≈ 1.07.
                saveScale = Math.max(minScale, Math.min(maxScale, saveScale * factor));
                factor = saveScale / origScale;
                // While the zoomed image still fits in either direction, scaling about the view
                // centre keeps it centred; otherwise it zooms about the fingers.
                if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
                    matrix.postScale(factor, factor, viewWidth / 2f, viewHeight / 2f);
                } else {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                fixTranslation();
                return true;
            }
        });
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ImageTouchListener(this));
    }

    /** Pulls the image back so that no empty space shows beside it along an axis it overflows. */
    public void fixTranslation() {
        float[] m = new float[9];
        matrix.getValues(m);
        float fixX = fixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixY = fixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    /**
     * A smaller image may sit anywhere inside the view, and a larger one must cover it. For a view
     * of 500 and content of 800 the range is -300 to 0, so an offset of 40 returns -40 and an
     * offset of -350 returns 50.
     */
    private static float fixTrans(float trans, float viewSize, float contentSize) {
        float min;
        float max;
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        } else {
            min = viewSize - contentSize;
            max = 0;
        }
        if (trans < min) {
            return min - trans;
        }
        if (trans > max) {
            return max - trans;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skips passes with an unchanged size, and skips zero sizes, which would give fitImage a
        // scale of 0.
        if ((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        oldMeasuredWidth = viewWidth;
        oldMeasuredHeight = viewHeight;
        if (saveScale == 1) {
            fitImage();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first measure the view size is still 0, so fitting is left to onMeasure.
        if (viewWidth > 0 && viewHeight > 0) {
            saveScale = 1f;
            fitImage();
        }
    }

    /** Scales the image to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        // Fits the whole image: a 200×200 drawable in a 1000×500 view scales by 2.5, leaves 500 px
        // spare across and is shifted 250 px right.
        float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        matrix.setScale(scale, scale);
        float redundantX = viewWidth - scale * bmWidth;
        float redundantY = viewHeight - scale * bmHeight;
        matrix.postTranslate(redundantX / 2, redundantY / 2);
        origWidth = viewWidth - redundantX;
        origHeight = viewHeight - redundantY;
        setImageMatrix(matrix);
    }
}
