package app.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.click2.ActionClickListener;
import app.clicks.ClickHandler;
import app.clientcard.ClientEditFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;

/**
 * The call-or-message panel for the client's phone on the client card. It sits at the bottom of
 * the card's root view, hidden until send shows it; either action hides it again.
 */
public final class SmsSenderHolder {
    public final ClientEditFragment fragment;
    public final View panel;
    /** The card's phone field: the number called or messaged. */
    public final CountryPhoneView phone;
    public final CountryPhoneView contact;

    public SmsSenderHolder(ClientEditFragment fragment, View root) {
        this.fragment = fragment;
        this.phone = fragment.getBinding().editClientPhone;
        this.contact = phone;
        ViewGroup container = (ViewGroup) root;
        panel = LayoutInflater.from(root.getContext()).inflate(R.layout.view_phone_actions, container, false);
        container.addView(panel);
        panel.findViewById(R.id.call_button).setOnClickListener(new ActionClickListener(this, fragment, 8));
        panel.findViewById(R.id.sms_button).setOnClickListener(new ClickHandler(this, fragment, 14));
    }

    /** Shows the panel, when the phone field holds a number. */
    public void send() {
        if (phone.getFullPhone().number != null && !phone.getFullPhone().number.isEmpty()) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        panel.setVisibility(View.GONE);
    }
}
