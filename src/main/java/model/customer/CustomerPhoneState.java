/*
 * Pairs the previous and current customer data for a phone screen with a listener. The phone and
 * its formatted text come from the current data only, while hasChanged looks only at the avatar.
 */
package model.customer;

import android.content.Context;

import utils.AppUtils;

import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public final class CustomerPhoneState {

    public CustomerData current;
    public CustomerData previous;
    public PhoneChangeListener listener;

    public CustomerPhoneState(CustomerData previous, CustomerData current, PhoneChangeListener listener) {
        this.current = current;
        this.previous = previous;
        this.listener = listener;
    }


    public final CustomerCountryPhoneView.FullPhone getPhone() {
        return new CustomerCountryPhoneView.FullPhone(current.phone, current.countryCode);
    }

    public final String formatPhone(Context cx) {
        // A null phone gives an empty string without calling the formatter.
        if(current.phone == null){
            return "";
        }
        CustomerCountryPhoneView.FullPhone fullPhone = getPhone();
        return AppUtils.formatPhoneNumber(cx, fullPhone.number, fullPhone.countryLetterCode);
    }

    // Compares the avatar of the previous and the current data.
    public final boolean hasChanged() {
        String previousAvatar = this.previous.avatar;
        String currentAvatar = this.current.avatar;
        // Both null means unchanged; a null current avatar against a set one counts as changed;
        // otherwise string equality decides, so "a.png" against "a.png" gives false.
        if (previousAvatar == currentAvatar && previousAvatar == null && currentAvatar == null) {
            return false;
        }
        if (currentAvatar == null) {
            return true;
        }
        return !currentAvatar.equals(previousAvatar);
    }

    public interface PhoneChangeListener {

    }

}
