/*
 * Serves the edit screen in two roles. As a crop callback it stores the cropped image Uri on the
 * contact and shows it in the avatar view. As a predicate it matches contacts whose phone equals
 * the full phone entered in the form.
 */
package app.contacts.edit;

import android.net.Uri;
import android.text.TextUtils;

import app.function.Predicate;

import app.screens.ImageCropper;

import ru.dalvetix.model.Contact;

import utils.ImageUtils;

public final class ContactPickCallback implements ImageCropper.CropCallback, Predicate {
	
	public final CustomerEditActivity activity;
	
	public ContactPickCallback(CustomerEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCropped(Uri croppedUri) {
		activity.getContact().setAvatarUri(croppedUri);
		ImageUtils.displayAvatar(activity,
				croppedUri.toString(), activity.avatarView);
	}
	
	@Override
	public boolean apply(Object o) {
		Contact c = (Contact) o;
		// Contacts with an empty phone never match, even if the form phone is also empty.
		return !TextUtils.isEmpty(c.phone)
				&& c.phone.equals(activity.phoneField.getFullPhone().phone);
	}
}
