package o4;

import android.view.View;

/**
 * The views of ChatNoteTabsFragment's page: root is the page's root.
 */
public final class ChatNoteTabsBinding {
    public final View root;

    public ChatNoteTabsBinding(View root) {
        this.root = root;
    }
}
