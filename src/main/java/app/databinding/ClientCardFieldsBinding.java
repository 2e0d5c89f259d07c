package app.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import ru.dalvetix.view.CustomScrollView;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * The views of fragment_db_client_card_fields: the client card's editable fields in a scroll view
 * that is also the root.
 */
public final class ClientCardFieldsBinding {
    public final CustomScrollView root;
    public final TextView aboutText;
    public final TextView editClientBirthday;
    public final EditTextDrawableClickable editClientEmail;
    public final EditText editClientName;
    public final CountryPhoneViewDBCustomer editClientPhone;
    public final EditText editPublicName;
    public final LinearLayout layout;
    public final TextView loyaltyDiscount;
    public final CustomScrollView scrollView;

    public ClientCardFieldsBinding(CustomScrollView root, TextView aboutText, TextView editClientBirthday,
            EditTextDrawableClickable editClientEmail, EditText editClientName,
            CountryPhoneViewDBCustomer editClientPhone, EditText editPublicName, LinearLayout layout,
            TextView loyaltyDiscount, CustomScrollView scrollView) {
        this.root = root;
        this.aboutText = aboutText;
        this.editClientBirthday = editClientBirthday;
        this.editClientEmail = editClientEmail;
        this.editClientName = editClientName;
        this.editClientPhone = editClientPhone;
        this.editPublicName = editPublicName;
        this.layout = layout;
        this.loyaltyDiscount = loyaltyDiscount;
        this.scrollView = scrollView;
    }
}
