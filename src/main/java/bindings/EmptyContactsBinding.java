/*
 * Keeps five views of the empty client list state in final fields, stored as the constructor is
 * given them.
 */
package bindings;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of the client list's empty view in fragment_db_contacts.
 */
public final class EmptyContactsBinding {
    public final Button addManually;
    public final LinearLayout rootView;
    public final Button export;
    public final TextView text;
    public final TextView title;

    /**
     * Swapping the two Button arguments or the two TextView arguments still compiles but binds the
     * wrong views.
     */
    public EmptyContactsBinding(Button addManually, LinearLayout rootView, Button export, TextView text, TextView title) {
        this.addManually = addManually;
        this.rootView = rootView;
        this.export = export;
        this.text = text;
        this.title = title;
    }
}
