/*
 * Inflates a layout with a one-line address display and a three-field editor, and hands both the
 * edit, apply and cancel buttons and the street and building editor actions to listeners built
 * around this view. applyAddress is the path back from editing: it joins the fields, stores and
 * shows the result, then swaps the containers. The stored string and the shown line change
 * together only through setAddressString.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ui.AddressClickListener;
import ui.AddressEditorListener;

/**
 * An address: shown as one line with an edit button; edited as city, street and building, which
 * apply joins into that line again.
 */
public class AddressView extends LinearLayout {
    /**
     * Shown while not editing; applyAddress makes it visible and hides editContainer, so exactly
     * one of the two is shown after an apply.
     */
    public View nonEditContainer;
    public View editContainer;
    public TextView addressText;
    public EditText city;
    public EditText street;
    public EditText building;
    /**
     * Starts empty and setAddressString never stores null, so getAddressString always returns a
     * non-null string.
     */
    public String address = "";

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's children ours, which the findViewById calls
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_address, this, true);
        nonEditContainer = findViewById(R.id.view_address_show);
        editContainer = findViewById(R.id.view_address_editor);
        addressText = findViewById(R.id.view_address_text);
        city = findViewById(R.id.view_address_city);
        street = findViewById(R.id.view_address_street);
        building = findViewById(R.id.view_address_building);
        // One instance receives clicks from the edit, apply and cancel buttons.
        AddressClickListener clickListener = new AddressClickListener(this);
        findViewById(R.id.view_address_edit).setOnClickListener(clickListener);
        findViewById(R.id.apply).setOnClickListener(clickListener);
        findViewById(R.id.cancel).setOnClickListener(clickListener);
        AddressEditorListener editorListener = new AddressEditorListener(this);
        // Only street and building get the editor listener; city has none.
        street.setOnEditorActionListener(editorListener);
        building.setOnEditorActionListener(editorListener);
    }

    /** Joins the non-empty parts into the address, shows it, and closes the editor. */
    public static void applyAddress(AddressView view) {
        StringBuilder joined = new StringBuilder();
        // Fixed order city, street, building; each part is trimmed and blanks are skipped, so no
        // stray separators appear: " Moscow ", "", "5" gives "Moscow, 5".
        for (EditText part : new EditText[]{view.city, view.street, view.building}) {
            String text = part.getText().toString().trim();
            if (!text.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(", ");
                }
                joined.append(text);
            }
        }
        // An all-blank editor yields "", which clears the shown line.
        view.setAddressString(joined.toString());
        view.nonEditContainer.setVisibility(View.VISIBLE);
        view.editContainer.setVisibility(View.GONE);
    }

    public void setAddressString(String address) {
        // Null and "" both become "", keeping the field non-null.
        this.address = TextUtils.isEmpty(address) ? "" : address;
        addressText.setText(this.address);
    }

    public String getAddressString() {
        return address;
    }
}
