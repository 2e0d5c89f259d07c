/*
 * Draws a story progress bar with one horizontal segment per section of the StoriesConfig,
 * separated by 8dp gaps. Segments before the current page are drawn full white, and the current
 * one is filled in proportion to progress. setStory resets page and progress, and setPage resets
 * progress. Each setter calls postInvalidate, so onDraw repaints with the new state.
 */
package ru.eldenex.screens.dashboard.stories.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.dashboard3.StoriesConfig;

import utils.AppUtils;

public class StoriesIndicator extends View {
    public StoriesConfig story;
    public Paint paint;
    /**
     * This is the fill of the current segment in thousandths; 1000 fills it completely.
     */
    public int progress;
    public int page;

    public int getPage() {
        return this.page;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setPage(int page) {
        this.page = page;
        this.progress = 0;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.story != null) {
            int w;
            int position;
            int value = AppUtils.dpToPx(8.0f, getContext());
            // The width minus the gaps is split evenly; with 1000px, 3 sections and a 16px gap,
            // (1000-32)/3 = 322. An empty sections list divides by zero.
            int space = (getWidth() - ((this.story.sections.size() - 1) * value)) / this.story.sections.size();
            this.paint.setColor(0x80FFFFFF);
            for (w = 0; w < this.story.sections.size(); w++) {
                // Segment w starts at w*(space+gap), which gives 0, 338 and 676 in that example.
                position = (w * space) + (w * value);
                canvas.drawLine((float) position, 0.0f, (float) (position + space), 0.0f, this.paint);
            }
            this.paint.setColor(-1);
            w = 0;
            while (w < this.page) {
                position = (w * space) + (w * value);
                canvas.drawLine((float) position, 0.0f, (float) (position + space), 0.0f, this.paint);
                w++;
            }
            position = (this.page * space) + (this.page * value);
            // progress is measured in thousandths of a segment
            int width = (int) ((((float) space) / 1000.0f) * ((float) this.progress));
            canvas.drawLine((float) position, 0.0f, (float) (position + width), 0.0f, this.paint);
        }
    }

    public StoriesIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((int) Math.ceil((double) AppUtils.dpToPx(3.0f, getContext())));
    }

    public void setStory(StoriesConfig value) {
        this.story = value;
        this.progress = 0;
        this.page = 0;
        postInvalidate();
    }
}
