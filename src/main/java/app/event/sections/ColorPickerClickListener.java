/*
 * Handles a pick from ColorSection's color list. The last entry opens a palette dialog seeded with
 * the current color. Entry 0 resets the color to 0, and any other entry is parsed from its hex
 * text. A palette color whose RGB bits are all zero is replaced by a near-black value before it is
 * stored.
 */
package app.event.sections;

import android.content.DialogInterface;
import android.graphics.Color;

import app.colorpicker.ColorPickerDialog;
import config.AppConfig;

import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public final class ColorPickerClickListener implements DialogInterface.OnClickListener {
    public final ColorSection colorSection;

    public ColorPickerClickListener(ColorSection colorSection) {
        this.colorSection = colorSection;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        // The last entry opens the palette picker.
        if (which == this.colorSection.colorAdapter.getCount() - 1) {
            Objects.requireNonNull(AppConfig.instance);
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder((NewClientSessionEditActivity) this.colorSection.activity);
            // formatColorHex yields the current RGB without alpha; when those bits are zero the
            // picker starts at opaque red instead, since -65536 is 0xFFFF0000. Example: a
            // selection of 0 formats as "#000000", so red is used.
            builder.initialColor = (Color.parseColor(ColorSection.formatColorHex(this.colorSection)) & 16777215) != 0 ? Color.parseColor(ColorSection.formatColorHex(this.colorSection)) : -65536;
            builder.showAlpha = false;
            builder.positiveText = this.colorSection.getString(R.string.alert_dialog_ok);
            builder.title = "";
            builder.cancelable = true;
            builder.showPreview = false;
            new ColorPickerDialog(builder).show(this.colorSection.chip, new ColorPickerDialog.ColorSelectListener() {
                @Override
                public final void onColorChanged(int color, boolean fromUser) {
                    // Any color with all-zero RGB becomes -16711423, which is 0xFF010101, so black
                    // picked in the palette is stored as a nonzero near-black; onColorSelected
                    // below does the same.
                    if ((color & 16777215) == 0) {
                        color = -16711423;
                    }
                    ColorPickerClickListener.this.colorSection.setColor(color);
                }

                @Override
                public final void onColorSelected(int color) {
                    if ((color & 16777215) == 0) {
                        color = -16711423;
                    }
                    ColorPickerClickListener.this.colorSection.setColor(color);
                }
            });
            return;
        }
        ColorSection colorSection = this.colorSection;
        // Index 0 is the default entry and stores 0; indices 1 through count-2 hold hex strings
        // from event_colors.
        if (which > 0) {
            colorSection.setColor(Color.parseColor(colorSection.colorAdapter.getItem(which)));
        } else {
            colorSection.setColor(0);
        }
    }
}
