/*
 * Handles a dialog button for one of three screens, chosen by kind. Kinds 0 and 1 open the contact
 * screen for an existing contact, from a client-create or a customer-edit fragment, and then close
 * the host activity; any other kind saves a full phone number for a phone-input fragment. target
 * and contact are cast differently in each branch, so the constructor arguments must match the
 * kind passed with them.
 */
package app.ui4;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

import app.booking.DispatchingCallback;
import app.dialogs.SalonRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.profile.phone.PhoneInputFragment;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public final class ContactChoiceListener implements DialogInterface.OnClickListener {
	/**
	 * 0, 1 or any other value; it selects both the casts and the action in onClick.
	 */
	public final int kind;
	public final Object target;
	public final Object contact;
	public ContactChoiceListener(Object object, Object object2, int n) {
         this.target = object;
         this.contact = object2;
		this.kind = n;
     }

@Override
public final void onClick(DialogInterface dialogInterface, int n) {
	switch (kind) {
		case 0: {
		CreateClientFragment owner = (CreateClientFragment)this.target;
		Contact contact = (Contact)this.contact;
		// Throws NullPointerException before any intent is built if target is null.
		Objects.requireNonNull(owner);
		Intent intent = new Intent(owner.getActivity(), ContactActivity.class);
		intent.putExtra("contact_id", contact.id);
		// Request code 123 is used in both contact branches. The host activity is then finished,
		// and the null check covers a fragment that is already detached.
		owner.startActivityForResult(intent, 123);
		if(owner.getActivity() == null) {
			return;
		}

		owner.getActivity().finish();
		return;
	}
		case 1: {
		// Same flow as case 0, started from a CustomerEditFragment.
		CustomerEditFragment contactFragment = (CustomerEditFragment)this.target;
		Contact contact = (Contact)this.contact;
		int n2 = CustomerEditFragment.DEFAULT_REQUEST;
		Objects.requireNonNull(contactFragment);
		Intent intent = new Intent(contactFragment.getActivity(), ContactActivity.class);
		intent.putExtra("contact_id", contact.id);
		contactFragment.startActivityForResult(intent, 123);
		if(contactFragment.getActivity() == null) {
			return;
		}

		contactFragment.getActivity().finish();
		return;
	}
		default: {
		PhoneInputFragment phoneInputFragment = (PhoneInputFragment)this.target;
		CustomerCountryPhoneView.FullPhone fullPhone = (CustomerCountryPhoneView.FullPhone)this.contact;
		int n3 = PhoneInputFragment.PHONE_FRAGMENT_INDEX;
		Objects.requireNonNull(phoneInputFragment);
		// The result of putCustomerPhone is handed to subscribeWithCallback together with a
		// DispatchingCallback built on the same fragment.
		phoneInputFragment.subscribeWithCallback(SalonRepository.INSTANCE.putCustomerPhone(fullPhone), new DispatchingCallback(phoneInputFragment, 8));
		return;
	}
	}
}
}
