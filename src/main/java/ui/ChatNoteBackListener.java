package ui;

import android.app.Activity;
import android.view.View;

import app.ui.ChatNoteTabsFragment;

/**
 * The header button of the chats and notifications page: kind 0 goes back; kind 1, when the page
 * is a page of the main screen and the button shows the menu icon, opens the screen's menu.
 */
public final class ChatNoteBackListener implements View.OnClickListener {
    public final ChatNoteTabsFragment fragment;
    public final int kind;

    public ChatNoteBackListener(ChatNoteTabsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (kind == 1) {
            activity.openOptionsMenu();
        } else {
            activity.onBackPressed();
        }
    }
}
