/*
 * Builds a colour picker dialog in code: a vertical layout with an optional preview strip and one
 * 0 to 255 slider per colour channel. The color field is shared by every slider listener and the
 * positive button. Each move rewrites one channel of it, repaints the preview and reports the
 * change. The builder's options are read only when show runs.
 */
package app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with one slider per channel (alpha only when asked for) and an optional preview
 * strip. Slider moves are reported as they happen, the positive button reports the final colour.
 */
public final class ColorPickerDialog {

    public interface ColorSelectListener {
        void onColorChanged(int color, boolean fromUser);

        void onColorSelected(int color);
    }

    public static final class Builder {
        public final Context context;
        public int initialColor = Color.RED;
        public boolean showAlpha;
        public String positiveText;
        public String title;
        public boolean cancelable = true;
        public boolean showPreview;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public final Builder builder;
    /**
     * The working colour: it starts from the builder's initial colour and every slider rewrites
     * one byte of it.
     */
    public int color;

    public ColorPickerDialog(Builder builder) {
        this.builder = builder;
        this.color = builder.initialColor;
    }

    public final void show(View anchor, final ColorSelectListener listener) {
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 at density 2; it is also the padding, and the preview is three
        // times as tall (96 px).
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final View preview = new View(context);
        // Created even when it is not shown, because the slider listeners recolour it either way.
        preview.setBackgroundColor(color);
        if (builder.showPreview) {
            layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));
        }
        // channel shifts: alpha, red, green, blue
        final int[] shifts = {24, 16, 8, 0};
        for (final int shift : shifts) {
            // Leaves out the alpha slider unless alpha is asked for, giving three sliders or four.
            if (shift == 24 && !builder.showAlpha) {
                continue;
            }
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            // Takes out the channel's byte: 0xFF336699 at shift 8 gives 0x66.
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears the channel's 8 bits and puts in the new value: green 0x80 into
                    // 0xFF336699 gives 0xFF338099.
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    if (!builder.showAlpha) {
                        // With no alpha slider the colour is forced opaque, so a translucent
                        // initial colour becomes opaque at the first move.
                        color |= 0xFF000000;
                    }
                    preview.setBackgroundColor(color);
                    listener.onColorChanged(color, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        // Only the positive button reports a final colour; cancelling the dialog calls neither
        // listener method.
        AlertDialog.Builder dialog = new AlertDialog.Builder(anchor.getContext(), 5).setView(layout)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveText != null ? builder.positiveText : context.getString(android.R.string.ok),
                        (d, which) -> listener.onColorSelected(color));
        // A null or empty title leaves the dialog without a title.
        if (builder.title != null && !builder.title.isEmpty()) {
            dialog.setTitle(builder.title);
        }
        dialog.show();
    }
}
