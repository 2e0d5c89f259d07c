/*
 * Holds the note editor's views as passed in: the root layout, the note EditText and the save
 * TextView. rootView and root are separate arguments, and nothing here requires them to be one
 * layout.
 */
package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of activity_db_customer_note_edit: the note field and its save button.
 */
public final class ActivityDbCustomerNoteEditBinding {
    public final LinearLayout rootView;
    public final EditText note;
    public final LinearLayout root;
    public final TextView save;

    public ActivityDbCustomerNoteEditBinding(LinearLayout rootView, EditText note, LinearLayout root, TextView save) {
        this.rootView = rootView;
        this.note = note;
        this.root = root;
        this.save = save;
    }
}
