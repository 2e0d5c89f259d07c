/*
 * Shows the chat divider and chat button only when GlobalData reports chat as available for the
 * activity, and wires the button to an ActionClickListener with code 0 for the bound master;
 * otherwise both views keep the visibility set in the layout.
 */
package app.click2;

import android.view.View;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import app.ui5.BaseActivity;

public final class ChatSection extends MasterSection {
    public View chatDivider;
    public View chatButton;

    public ChatSection(BaseActivity baseActivity) {
        super(baseActivity);
        this.chatDivider = baseActivity.findViewById(R.id.chat_divider);
        this.chatButton = baseActivity.findViewById(R.id.chat);
    }

    @Override
    public final void bind(Master master, Contact contact) {
        if (GlobalData.getInstance().isChatAvailable(this.activity)) {
            // 0 is View.VISIBLE.
            this.chatDivider.setVisibility(0);
            this.chatButton.setVisibility(0);
            setClickListener(this.chatButton, new ActionClickListener(this, master, 0));
        }
    }
}
