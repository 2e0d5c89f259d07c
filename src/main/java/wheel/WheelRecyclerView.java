package wheel;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.screens.registration.view.WheelPickerAfterData;

/**
 * The list of a wheel picker. Of its five visible rows the middle one is the selection; two lines
 * in the picker's divider paint frame it.
 */
public final class WheelRecyclerView extends RecyclerView {
    public final WheelPickerAfterData picker;

    public WheelRecyclerView(WheelPickerAfterData picker, Context context) {
        super(context);
        this.picker = picker;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * 2f / 5f;
        float bottom = getHeight() * 3f / 5f;
        canvas.drawLine(0, top, getWidth(), top, picker.dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, picker.dividerPaint);
    }
}
