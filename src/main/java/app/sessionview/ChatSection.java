/*
 * Shows the chat entry on the session screen when the event has a contact, a non-empty chat title
 * can be built and the shared global data says chat is available for this activity. Binding also
 * leaves the chat title and employer name in public fields next to the click listener it installs.
 */
package app.sessionview;

import android.text.TextUtils;
import android.view.View;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.ui.listeners2.MultiActionClickListener;

import repository.EventRepository;
import strings.StringUtils;

public final class ChatSection extends SessionSection {

    public View chatDivider;
    public View chatButton;
    public String chatTitle;
    public String chatEmployerName;

    public ChatSection(SessionViewActivity activity) {
        super(activity);
        chatDivider = findView(R.id.chat_divider);
        chatButton = findView(R.id.chat);
    }

    @Override
    public void bindEvent(Event event) {

        if (event.contact != null) {

            // With no employer the title is the contact's identifier; otherwise it is "m_"
            // followed by the employer id, so employer_id 42 gives "m_42".
            chatTitle = event.employer_id == 0 ? event.contact.getIdentifier() : StringUtils.prefixBuilder("m_").append(event.employer_id).toString();

            chatEmployerName = event.contact.getName();

            // The employer's cached contact name, when found, replaces the event contact's name; a
            // missing contact keeps the event contact's name.
            if (event.employer_id != 0) {
                Contact contact = EventRepository.getContact(event.employer_id);
                if (contact != null) {
                    chatEmployerName = contact.getName();
                }
            }

            // The divider and button are only ever made visible here; nothing in this method hides
            // them again.
            if (!TextUtils.isEmpty(chatTitle) && GlobalData.getInstance().isChatAvailable(activity)) {
                chatDivider.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.VISIBLE);
                setClickListener(chatButton, new MultiActionClickListener(this, 13));
            }
        }
    }
}
