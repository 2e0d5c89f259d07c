/*
 * Lets the user edit one client's card: onCreateView inflates the fields layout, builds the
 * binding from the required child views and fills them from the contact held by the host activity.
 * Edits stay in the views, plus a birthday picked through onDateSelected, until the host calls
 * canSave. canSave validates name, email and phone, refuses a phone that clashes with another
 * contact, and only then copies the values into the contact and notifies the host through
 * onContactEdited. A note returned by the note screen goes straight into the contact in
 * onActivityResult. getBinding throws until onCreateView has set the binding, so onViewCreated and
 * the later callbacks rely on it having run first.
 */
package app.clientcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import app.booking.ActionDispatcher;
import app.booking.DispatchingCallback;
import app.changes.EntityChangeStore;
import app.clicks.ClickHandler;
import app.contacts5.DialogClickHandler;
import app.databinding.ClientCardFieldsBinding;
import app.dialog.ContactPickerLauncher;
import app.dialogs2.DatePickerFragment;
import handlers.AddManuallyClickListener;
import repository.EventRepository;
import app.sms.SmsSenderHolder;
import app.sync.ActionFilters;
import utils.AppUtils;

import events2.NoopDialogListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.CustomScrollView;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import textstyle.CustomerNoteActivity;

public final class ClientEditFragment extends ClientFragment implements DatePickerFragment.DateSelectedListener {
    public static final int FLAG;
    /**
     * Set in onCreateView once every required view is found; read through getBinding, which throws
     * while it is still null.
     */
    public ClientCardFieldsBinding binding;
    /**
     * Holds the date picked in onDateSelected; canSave copies it to the contact only when it is
     * non-null, so an unpicked or cleared date keeps the stored birthday.
     */
    public Date birthday;
    /**
     * Created in onViewCreated around the activity's view with id root.
     */
    public SmsSenderHolder helper;

    static {
        FLAG = 0;
    }

    /**
     * Checks run in a fixed order and the first failure returns false, with a message for each
     * check after the first two: host and contact present, name non-empty, email accepted by
     * isValidEmail, entered phone valid, entered phone not clashing with another contact. Only
     * when all pass are the fields written into the contact and the host notified, so a refused
     * save leaves the contact as it was.
     */
    @Override
    public final boolean canSave() {
        Activity activity = this.getActivity();
        if(activity == null) {
            return false;
        }

        Contact contact = this.getContact();
        if(contact == null) return false;

        // The name is checked first of the fields, so an empty name is reported even when email or
        // phone are also wrong.
        if(AppUtils.isEmpty(this.getBinding().editClientName)) {
            String title = this.getString(R.string.create_client_name);
            AppUtils.showAlert(this.getActivity(), title, this.getString(R.string.warning_message_add_client_empty_name));
            return false;
        }

        String email = this.getBinding().editClientEmail.getText().toString();
        if(!AppUtils.isValidEmail(email, true)) {
            AppUtils.showAlert(this.getActivity(), this.getString(R.string.step1_hint_email), this.getString(R.string.error_message_error_email));
            return false;
        }

        // An empty phone skips both phone checks, so a contact without a number can be saved; a
        // non-empty one must pass isValidPhone on the full number.
        if(!TextUtils.isEmpty(this.getBinding().editClientPhone.getPhone())) {
            if(!AppUtils.isValidPhone(this.getBinding().editClientPhone.getFullPhone().phone)) {
                AppUtils.showMessage(this.getActivity(), R.string.warning_message_add_client_empty_phone);
                return false;
            }
        }

        // Taken from the contact before anything is written and later copied into all three avatar
        // versions, so the avatar itself is not edited here.
        String avatar = contact.avatar;
        if(!TextUtils.isEmpty(this.getBinding().editClientPhone.getPhone())) {
            // Loads the current company's contacts that pass CONTACT_VALID_FILTER and looks among
            // them with the DispatchingCallback built with code 26.
            List<Contact> contacts = EntityChangeStore.load(ActionFilters.CONTACT_VALID_FILTER, EventRepository.forCompany(GlobalData.getInstance().getCompanyId()), Contact.class);
            Contact found = AppUtils.find(contacts, new DispatchingCallback(this, 26));

            // The conflict needs a found contact other than the one being edited and an entered
            // number different from the contact's stored phone. Example: if contact 9 is found
            // while editing contact 7, the save passes as long as the entered number equals
            // contact 7's stored phone, and is refused otherwise.
            if (found != null && found.id != contact.id) {
                if (!Intrinsics.areEqual(this.getBinding().editClientPhone.getFullPhone().phone, contact.phone)) {
                    // The dialog names the found contact and its positive button passes that
                    // contact to DialogClickHandler with code 1; returning right after show leaves
                    // the contact unchanged.
                    new AlertDialog.Builder(this.getActivity(), 5).setTitle(this.getString(R.string.warning_title)).setMessage(this.getString(R.string.edit_client_phone_occupied, found.getName())).setPositiveButton(R.string.edit_client_go_to_contact, new DialogClickHandler(this, found, 1)).setNegativeButton(R.string.alert_dialog_ok, NoopDialogListener.INSTANCE).show();
                    return false;
                }
            }
        }

        if(this.birthday != null) {
            contact.birthday = this.birthday;
        }

        // Created when missing so the three version fields below can be written.
        if(contact.avatar_versions == null) {
            contact.avatar_versions = new Contact.AvatarVersions();
        }

        contact.avatar_versions.medium = avatar;
        contact.avatar_versions.original = avatar;
        contact.avatar_versions.thumb = avatar;
        // Name, legal name, phone, country code and email are all taken from the views at save
        // time, so what the user typed replaces the stored values, empty text included.
        contact.name = this.getBinding().editClientName.getText().toString();
        contact.legal_name = this.getBinding().editPublicName.getText().toString();
        CountryPhoneView.FullPhone fullPhone = this.getBinding().editClientPhone.getFullPhone();
        Intrinsics.checkNotNullExpressionValue(fullPhone, "binding.editClientPhone.fullPhone");
        contact.phone = fullPhone.phone;
        contact.country_code = fullPhone.countryCode;
        contact.country_code = this.getBinding().editClientPhone.getCountryLetterCode();
        contact.email = this.getBinding().editClientEmail.getText().toString();
        // The host hears of the edit only after all fields are written, so it sees the final
        // values.
        ContactPickerLauncher launcher = (ContactPickerLauncher)this.getActivity();
        if(launcher != null) {
            launcher.onContactEdited();
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code updates the
        // note.
        if(resultCode == Activity.RESULT_OK && requestCode == 3493) {
            // The returned text, which may be null, becomes the contact's note when a contact is
            // present and is shown in the note view either way; data must be non-null in this
            // branch.
            String string = data.getStringExtra(CustomerNoteActivity.EXTRA_TEXT);
            Contact contact = this.getContact();
            if(contact != null) {
                contact.note = string;
            }

            this.getBinding().aboutText.setText(string);
        }
    }

    /**
     * Each required child is looked up in turn and id always holds the id just tried, so the first
     * lookup that returns null falls through every nested if to the throw at the end, which names
     * that view. With all eight found the binding is built from them and the root, then the fields
     * are filled from the contact and the listeners attached.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_db_client_card_fields, container, false);

        int id = R.id.about_text;
        TextView aboutText = ViewBindings.findChildViewById(root, id);
        if (aboutText != null) {
            id = R.id.edit_client_birthday;
            TextView editBirthday = ViewBindings.findChildViewById(root, id);
            if (editBirthday != null) {
                id = R.id.edit_client_email;
                EditTextDrawableClickable editEmail = ViewBindings.findChildViewById(root, id);
                if (editEmail != null) {
                    id = R.id.edit_client_name;
                    EditText editName = ViewBindings.findChildViewById(root, id);
                    if (editName != null) {
                        id = R.id.edit_client_phone;
                        CountryPhoneViewDBCustomer editPhone = ViewBindings.findChildViewById(root, id);
                        if (editPhone != null) {
                            id = R.id.edit_public_name;
                            EditText editPublicName = ViewBindings.findChildViewById(root, id);
                            if (editPublicName != null) {
                                id = R.id.layout;
                                LinearLayout layout = ViewBindings.findChildViewById(root, id);
                                if (layout != null) {
                                    id = R.id.loyalty_discount;
                                    TextView loyaltyDiscount = ViewBindings.findChildViewById(root, id);
                                    if (loyaltyDiscount != null) {
                                        // The inflated root is itself the scroll view and fills
                                        // both the binding's root and its scrollView.
                                        CustomScrollView scrollRoot = (CustomScrollView)root;
                                        this.binding = new ClientCardFieldsBinding(scrollRoot, aboutText, editBirthday, editEmail, editName, editPhone, editPublicName, layout, loyaltyDiscount, scrollRoot);

                                        Contact contact = this.getContact();
                                        // The binding is set before this check, but with no
                                        // contact the method returns null and no field is filled
                                        // or wired.
                                        if (contact == null) {
                                            return null;
                                        }

                                        // The listener field is read on every scroll rather than
                                        // captured, so a listener set after this point still
                                        // receives the offsets.
                                        this.getBinding().scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
                                            @Override
                                            public final void onScrollChanged(CustomScrollView view, int scrollY) {
                                                if (ClientEditFragment.this.listener != null) {
                                                    ClientEditFragment.this.listener.onScrollChanged(scrollY);
                                                }
                                            }
                                        });
                                        // The listener receives the scroll view once, after the
                                        // binding exists and before the fields are filled.
                                        ClientFragmentListener l = this.listener;
                                        if (l != null) {
                                            CustomScrollView scroll = this.getBinding().scrollView;
                                            Intrinsics.checkNotNullExpressionValue(scroll, "binding.scrollView");
                                            l.onViewReady(scroll);
                                        }
                                        String name = contact.getName();
                                        this.getBinding().editClientName.setText(name, TextView.BufferType.EDITABLE);
                                        // Empty legal name and email are not written, leaving
                                        // those fields as the layout defines them.
                                        if (!TextUtils.isEmpty(contact.legal_name)) {
                                            String legalName = contact.legal_name;
                                            this.getBinding().editPublicName.setText(legalName);
                                        }
                                        this.getBinding().editClientPhone.setPhone(contact.phone, contact.country_code);
                                        this.getBinding().editClientBirthday.setOnClickListener(new AddManuallyClickListener(this, 18));
                                        if (!TextUtils.isEmpty(contact.email)) {
                                            this.getBinding().editClientEmail.setText(contact.email);
                                        }
                                        if (contact.birthday != null) {
                                            this.getBinding().editClientBirthday.setText(AppUtils.formatDate(contact.birthday));
                                        }

                                        // The phone icon is inset 16 dp on each side and set as
                                        // the right-hand compound drawable of the phone input;
                                        // taps on it are wired to ActionDispatcher in
                                        // onViewCreated.
                                        Drawable phoneIcon = this.getResources().getDrawable(R.drawable.ic_db_add_contact_phone_small);
                                        InsetDrawable drawable = new InsetDrawable(phoneIcon, AppUtils.dpToPx(16.0f, this.getActivity()));
                                        this.getBinding().editClientPhone.getPhoneView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                        this.getBinding().editClientPhone.updateView();
                                        this.getBinding().editClientPhone.setShowMode(CountryPhoneView.ShowMode.COMPACT);
                                        String note = contact.note;
                                        if (note != null) {
                                            this.getBinding().aboutText.setText(note);
                                        }

                                        // The discount line is shown only when the company's
                                        // loyalty program is on, the client is not excluded and
                                        // the discount is above zero; otherwise it is hidden.
                                        // Example: a discount of 10 with 3 sessions left uses the
                                        // plural text chosen by 3 with 10 and 3 as arguments,
                                        // while 0 sessions left uses the next-session text with
                                        // 10.
                                        if (GlobalData.getInstance().getCompany().loyalty_program_enabled && !contact.is_excluded_from_loyalty_program && contact.getLoyaltyDiscount() > 0) {
                                            this.getBinding().loyaltyDiscount.setVisibility(View.VISIBLE);
                                            int sessionsLeft = contact.getSessionsToDiscount();
                                            if (sessionsLeft != 0) {
                                                this.getBinding().loyaltyDiscount.setText(this.getResources().getQuantityString(R.plurals.view_client_sessions_to_discount, sessionsLeft, contact.getLoyaltyDiscount(), sessionsLeft));
                                            } else {
                                                int percent = contact.getLoyaltyDiscount();
                                                String msg = this.getString(R.string.view_client_sessions_next_session_discount, percent);
                                                this.getBinding().loyaltyDiscount.setText(msg);
                                            }
                                        } else {
                                            this.getBinding().loyaltyDiscount.setVisibility(View.GONE);
                                        }

                                        ClickHandler handler = new ClickHandler(this, contact, 15);
                                        this.getBinding().aboutText.setOnClickListener(handler);
                                        return this.getBinding().root;
                                    }
                                }

                            }
                        }

                    }
                }

            }
        }
        // Reached only when a lookup failed; id still holds that view's id, so the message names
        // the missing view.
        String resName = root.getResources().getResourceName(id);
        StringBuilder sb = new StringBuilder("Missing required view with ID: ");
        sb.append(resName);
        throw new NullPointerException(sb.toString());
    }

    /**
     * Runs after onCreateView, since it reads the binding, and replaces the base version without
     * calling it. It registers a padding callback on the listener, builds the SMS helper on the
     * activity's root view and wires the phone icon and the phone view's dialog container.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        ClientFragmentListener listener = this.listener;
        if(listener != null) {
            listener.setPaddingListener(new PaddingListener() {
                @Override
                public final void onPaddingChanged(int top, int bottom) {
                    // Only top and bottom change; for example onPaddingChanged(56, 120) gives the
                    // layout padding 0, 56, 0, 120.
                    ClientEditFragment.this.getBinding().layout.setPadding(0, top, 0, bottom);
                }
            });
        }

        Activity activity = this.getActivity();
        // The fragment must be attached here; checkNotNull throws when it is not.
        Intrinsics.checkNotNull(activity);
        View rootView = activity.findViewById(R.id.root);
        this.getContact();
        this.helper = new SmsSenderHolder(this, rootView);
        CountryPhoneViewDBCustomer phoneView = this.getBinding().editClientPhone;
        phoneView.getPhoneView().setDrawableClickListener(new ActionDispatcher(this, 26));
        this.getBinding().editClientPhone.setDialogRootContainerId(com.facebook.R.id.content);
    }

    /**
     * Returns the binding set in onCreateView; before that, or when inflation threw, it throws the
     * uninitialized-property exception, so callers must run after onCreateView.
     */
    public final ClientCardFieldsBinding getBinding() {
        ClientCardFieldsBinding current = this.binding;
        if(current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return current;
    }

    /**
     * Acts only when an activity is attached and one of its views has focus; otherwise it does
     * nothing.
     */
    public final void hideKeyboard() {
        if(this.getActivity() != null) {
            Activity activity = this.getActivity();
            if((activity == null ? null : activity.getCurrentFocus()) != null) {
                FragmentActivity activity2 = this.getActivity();
                Activity activity3 = this.getActivity();
                Intrinsics.checkNotNull(activity3);
                AppUtils.hideKeyboard(activity2, activity3.getCurrentFocus());
            }
        }
    }

    @Override
    public final void onDateSelected(Calendar calendar) {
        Date val = calendar == null ? null : calendar.getTime();
        this.birthday = val;
        this.getBinding().editClientBirthday.setText(AppUtils.formatDate(this.birthday));
    }

    /**
     * Runs before super.onDetach so the host activity is still reachable for hideKeyboard.
     */
    @Override
    public final void onDetach() {
        this.hideKeyboard();
        super.onDetach();
    }

    /**
     * Turns off the progress shown through AppUtils when the page pauses.
     */
    @Override
    public final void onPause() {
        AppUtils.showProgress(false);
        super.onPause();
    }
}
