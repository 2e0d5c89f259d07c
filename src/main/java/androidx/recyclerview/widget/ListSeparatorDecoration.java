/*
 * Draws a separator line below list rows. getItemOffsets reserves height pixels under each row
 * except the last adapter item. onDraw paints a rectangle into that gap under each attached child
 * but the last, inset by the list's horizontal padding.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The app's list separator (app code that the shrinker moved into this package): a thin line under
 * every row but the last.
 */
public class ListSeparatorDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public ListSeparatorDecoration(Context context) {
        paint.setColor(0xFFE0E0E0);
        // One density-independent pixel, truncated and never below 1: a density of 2.75 gives 2
        // px, and a density of 0.75 gives 1 px.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
