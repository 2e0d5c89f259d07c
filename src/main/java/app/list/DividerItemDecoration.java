/*
 * Draws a themed divider under every child currently attached to a RecyclerView, using a drawable
 * read once from the theme's listDivider attribute.
 */
package app.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};


    public DividerItemDecoration(Context context) {
        // The drawable is read before recycle, because a TypedArray must not be read after it is
        // recycled.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts at the child's bottom edge plus its bottom margin, is as tall as
            // the drawable's intrinsic height and spans the parent's padded width.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
