/*
 * Handles picks in the session color spinner by writing the adapter's custom color, the one piece
 * of state all branches share. The last entry opens a color picker whose result is written both on
 * every live change and on confirm. The first entry clears the custom color to 0. Any entry in
 * between is parsed from the selected item's color string.
 */
package app.ui4;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import app.colorpicker.ColorPickerDialog;
import ru.dalvetix.client.R;

public final class ColorSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SessionEditFragment owner;

    public ColorSpinnerListener(SessionEditFragment owner) {
        this.owner = owner;
    }

    @Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the final position opens the picker; every other position is handled in the else
        // branch.
        if (position == adapterView.getCount() - 1) {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(owner.getActivity());
            // The picker starts on the current color unless that color's RGB part is zero.
            // Example: "#000000" masks to 0, so the picker opens on Color.RED instead.
            builder.initialColor = (Color.parseColor(owner.getColorString()) & 0x00ffffff) != 0
                    ? Color.parseColor(owner.getColorString())
                    : Color.RED;
            builder.showAlpha = false;
            builder.positiveText = owner.getString(R.string.alert_dialog_ok);
            builder.title = "";
            builder.showPreview = true;
            builder.cancelable = false;
            ColorPickerDialog dialog = new ColorPickerDialog(builder);
            dialog.show(owner.colorSpinner, new ColorPickerDialog.ColorSelectListener() {
                @Override
				public void onColorSelected(int color) {
                    // A pure black pick such as 0xff000000 becomes 0xff010101, so a stored custom
                    // color keeps a nonzero RGB part and differs from the 0 that the first spinner
                    // entry stores.
                    if ((color & 0x00ffffff) == 0) {
                        color = 0xff010101;
                    }
                    owner.colorAdapter.setCustomColor(color);
                }

                @Override
				public void onColorChanged(int color, boolean fromUser) {
                    // Same black adjustment as onColorSelected, applied on each live change so the
                    // adapter follows the picker before it is confirmed.
                    if ((color & 0x00ffffff) == 0) {
                        color = 0xff010101;
                    }
                    owner.colorAdapter.setCustomColor(color);
                }
            });
        } else {
            // Position 0 stores 0. Middle positions hold color strings for Color.parseColor, which
            // throws IllegalArgumentException on a string it cannot parse.
            if (position > 0) {
                owner.colorAdapter.setCustomColor(Color.parseColor((String) owner.colorSpinner.getSelectedItem()));
            } else {
                owner.colorAdapter.setCustomColor(0);
            }
        }
    }

    @Override
	public void onNothingSelected(AdapterView<?> adapterView) {
        // Ignore
    }
}
