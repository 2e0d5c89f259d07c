/*
 * Shows and edits the session color as a chip. onEventReady builds the choices from a default
 * label, the event_colors entries and a palette label, creates ColorAdapter, applies the stored
 * value and attaches the chip handlers. bind must run first so that the chip exists. setColor
 * updates the adapter's selection, the session field and the chip's look, with 0 meaning no custom
 * color.
 */
package app.event.sections;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click2.ViewClickHandler;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class ColorSection extends SessionEditSection {
    public TextView colorText;
    public Chip chip;
    public ColorAdapter colorAdapter;

    /**
     * Formats the selected color as six uppercase hex digits without alpha, and 0 gives "#000000".
     * Example: 0xFF3366CC gives "#3366CC". colorAdapter must already exist.
     */
    public static String formatColorHex(ColorSection colorSection) {
        int color = colorSection.colorAdapter.selectedColor;
        return color != 0 ? String.format("#%06X", Integer.valueOf(color & 16777215)) : "#000000";
    }

    @Override
    public final void bind(BaseEventActivity baseEventActivity, View view) {
        this.view = view;
        this.activity = baseEventActivity;
        LinearLayout linearLayout = (LinearLayout) findView(R.id.color_layout);
        this.colorText = (TextView) findView(R.id.color_title);
        ChipGroup chipGroup = (ChipGroup) findView(R.id.color_group);
        this.chip = (Chip) findView(R.id.color_chip);
        this.colorText.setTypeface(null);
        this.chip.setTypeface(null);
    }

    /**
     * Must run after onEventReady has created colorAdapter. The close icon shows only for 0, a
     * nonzero color fills the chip background, and 0 restores the default background and label.
     */
    public final void setColor(int color) {
        this.colorAdapter.selectedColor = color;
        this.colorAdapter.notifyDataSetChanged();
        getSession().duration = color;
        Chip chip = this.chip;
        chip.setCloseIconVisible(color == 0);
        if (color != 0) {
            this.chip.setChipBackgroundColor(ColorStateList.valueOf(color));
            this.chip.setText(R.string.new_client_session_edit_session_color);
            return;
        }
        this.chip.setChipBackgroundColorResource(R.color.new_client_background);
        this.chip.setText(R.string.new_session_color_default);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        String[] stringArray = this.activity.getResources().getStringArray(R.array.event_colors);
        // The default entry comes first and the palette entry last.
        String[] strArr = new String[stringArray.length + 2];
        strArr[0] = getString(R.string.new_session_color_default);
        strArr[strArr.length - 1] = getString(R.string.new_session_color_from_pallete);
        int index = 0;
        // Shifts each resource entry up by one so slot 0 stays free for the default label.
        while (index < stringArray.length) {
            int next = index + 1;
            strArr[next] = stringArray[index];
            index = next;
        }
        this.colorAdapter = new ColorAdapter(this.activity, strArr);
        // Applying the stored value here brings the chip in line with the session before any user
        // choice.
        setColor(getSession().duration);
        ViewClickHandler viewClickHandler = new ViewClickHandler(this, strArr, 7);
        this.chip.setOnClickListener(viewClickHandler);
        this.chip.setOnCloseIconClickListener(viewClickHandler);
    }

    /**
     * Draws each entry as a swatch. Hex entries get their own color as background, while the
     * default and palette entries are black text on no background.
     */
    public static final class ColorAdapter extends ArrayAdapter<String> {
        public int selectedColor;

        public ColorAdapter(Context context, String[] strArr) {
            super(context, R.layout.list_item_simple_text, strArr);
            this.selectedColor = 0;
        }

        @Override
        public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
            TextView textView = (TextView) super.getView(position, view, viewGroup);
            // Only entries strictly between the first and the last are parsed, since
            // Color.parseColor throws on the label texts.
            if (position != getCount() - 1 && position > 0) {
                textView.setBackgroundColor(Color.parseColor(textView.getText().toString()));
                // Text color 0 is fully transparent, so the hex string is hidden and only the
                // swatch shows.
                textView.setTextColor(0);
                return textView;
            }
            textView.setBackgroundColor(0);
            textView.setTextColor(-16777216);
            return textView;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            TextView textView = (TextView) super.getView(position, view, viewGroup);
            // In the closed view, the palette entry is drawn in the selected color instead of its
            // label once a nonzero color is selected.
            if (position != getCount() - 1 || this.selectedColor == 0) {
                if (position != 0 && position != getCount() - 1) {
                    int parseColor = Color.parseColor(textView.getText().toString());
                    textView.setBackgroundColor(parseColor);
                    textView.setTextColor(0);
                    return textView;
                }
                textView.setBackgroundColor(0);
                textView.setTextColor(-16777216);
                return textView;
            }
            textView.setBackgroundColor(this.selectedColor);
            textView.setTextColor(0);
            return textView;
        }
    }
}
