/*
 * Shows the chat button and its divider, and binds the button's click to a listener built with the
 * master, only when GlobalData reports chat as enabled for the activity.
 */
package app.booking;

import android.view.View;

import app.ui5.BaseActivity2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class ChatFragment extends MasterDetailsSection {
    public View chatDivider;
    public View chatButton;

    public ChatFragment(BaseActivity2 baseActivity) {
        super(baseActivity);
        this.chatDivider = baseActivity.findViewById(R.id.chat_divider);
        this.chatButton = baseActivity.findViewById(R.id.chat);
    }

    @Override
    public final void bindMaster(Master master, Contact contact) {
        if (GlobalData.getInstance().isChatEnabled(this.activity)) {
            // 0 is View.VISIBLE. No branch hides the views, so with chat disabled they keep the
            // visibility the layout gives them.
            this.chatDivider.setVisibility(0);
            this.chatButton.setVisibility(0);
            this.setClickListener(this.chatButton, new com.google.android.material.snackbar.ArgumentClickListener((Object)this, master, 5));
        }
    }
}
