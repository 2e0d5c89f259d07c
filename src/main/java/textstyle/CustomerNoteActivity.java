/*
 * Edits a customer note: binds the note field and save button from the layout by hand, fills the
 * field with the text passed under EXTRA_TEXT, focuses it and attaches the save listener. If
 * either view is missing it throws a NullPointerException naming the missing id instead of
 * continuing.
 */
package textstyle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import databinding.ActivityDbCustomerNoteEditBinding;

import keys.KeyBuilder;

import app.kotlin.ViewUtils;

import app.ui.base.ToolbarActivity;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;

public final class CustomerNoteActivity extends ToolbarActivity {
    /**
     * Key built by KeyBuilder from this class and the .EXTRA_TEXT suffix; callers must use this
     * constant to pass the initial text.
     */
    public static final String EXTRA_TEXT = KeyBuilder.buildKey(CustomerNoteActivity.class, new StringBuilder(), ".EXTRA_TEXT");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.dash_contact_card_about_title));

        View view = findViewById(R.id.root);
        // missingId holds the id reported in the error below. It stays R.id.note when the EditText is
        // missing, and becomes R.id.save when only the button is missing.
        int missingId = R.id.note;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.note);
        if (editText != null) {
            // The root view must be a LinearLayout; it is passed twice to the binding.
            LinearLayout layout = (LinearLayout) view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.save);
            if (textView != null) {
                ActivityDbCustomerNoteEditBinding binding = new ActivityDbCustomerNoteEditBinding(layout, editText, layout, textView);
                // Applies STYLE_NOTE to every TextView under the root before the text is set.
                ViewUtils.forEachTextView(layout, StyleAction.STYLE_NOTE);
                // A missing extra gives null, which leaves the field empty.
                binding.note.setText(getIntent().getStringExtra(EXTRA_TEXT));
                binding.note.requestFocus();
                binding.save.setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, binding, 14));
                return;
            }
            missingId = R.id.save;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_customer_note_edit;
    }
}
