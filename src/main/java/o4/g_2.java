package o4;

import android.view.View;

/**
 * The views of ChatNoteTabsFragment's page: a is the page's root.
 */
public final class g_2 {
    public final View a;

    public g_2(View a) {
        this.a = a;
    }
}
