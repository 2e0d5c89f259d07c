/*
 * Shows one customer contact as a scrolling list. The list header holds the name, phone, note,
 * e-mail, birthday, discount and action buttons, and the rows are the contact's sessions.
 * getContact lazily builds a ContactsHolder from the contact_id argument and keeps a baseline
 * snapshot in the contact field; most other methods read the contact through it and return early
 * when it is null. onCreateView finds the views and binds the header, and onResume asks the server
 * for the contact and reloads the sessions. onActivityResult applies replies from the edit and
 * note screens started by onClick and the options menu. Sessions come from the server while online
 * and from the local repository, for a fixed date window, while offline.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.salon.ui.ClientSessionAdapter;
import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import strings.StringUtils;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import repository.EventRepository;
import utils.AppUtils;
import imagefailure.ImageLoadFailReason;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import util.BaseImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EditReviewCustomerActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.ToggleSelectionView;
import ru.dalvetix.view.TransparentButton;

/**
 * Serves as the click listener for the header views and as the SessionListener of each
 * ClientSessionAdapter it creates.
 */
public class ContactViewFragment extends NetworkAwareActivity
        implements View.OnClickListener, ClientSessionAdapter.SessionListener {
    /**
     * These request codes are compared in onActivityResult after the request code is masked: 1 is
     * the contact edit screen, 2 the note screen and 3 the review screen.
     */
    private static final int EDIT_CONTACT_REQUEST_CODE = 1;
    private static final int NOTE_CONTACT_REQUEST_CODE = 2;
    private static final int RATING_REQUEST_CODE = 3;
    public TextView nameView;
    public TextView emailView;
    public TextView birthdayView;
    public TransparentButton newSessionButton;
    public TransparentButton invitationButton;
    public TextView noteView;
    public CountryPhoneView phoneView;
    public View sendSmsView;
    public HeaderListView sessionsList;
    public View openChatView;
    public ImageView avatarView;
    public ImageView backView;
    public LinearLayout backLayout;
    public TextView discountView;
    public FrameLayout headerFrame;
    /**
     * Replaced by a new instance on each offline refresh, so code that uses it reads this field
     * each time.
     */
    public ClientSessionAdapter sessionsAdapter;
    public ToggleSelectionView sessionTypeSwitch;
    /**
     * Set only when the edit menu is inflated; onConnectivityChanged keeps it visible only while
     * online.
     */
    public MenuItem editMenuItem;
    public View ratingView;
    /**
     * Built lazily by getContact and holds the live contact that the header and the actions read.
     */
    public ContactsHolder contactHolder;
    public View groupsView;
    /**
     * Holds the value returned by copy() on the holder's contact when the holder was first built.
     * It is the baseline passed to recordFieldChanges and is not renewed afterwards.
     */
    public Contact contact;

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        // The item is absent until the menu is built, and it is never inflated for contacts this
        // user may not edit.
        if (editMenuItem != null) {
            editMenuItem.setVisible(isOnline());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // only the lower 16 bits carry the fragment's own request code
        int i = requestCode & 0xffff;
        // A cancelled reply changes nothing, whatever screen sent it.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (i) {
            case EDIT_CONTACT_REQUEST_CODE:
                // Marks the host activity's result as OK so its own caller learns of the edit. A
                // reply without contact_id closes the host activity instead of rebinding the
                // header.
                getActivity().setResult(Activity.RESULT_OK);
                if (data.hasExtra("contact_id")) {
                    int contactId = data.getExtras().getInt("contact_id");
                    // Reloads the contact by the returned id from the local repository and redraws
                    // the header.
                    contactHolder.setContact(EventRepository.findContact(contactId));
                    bindHeader();
                } else {
                    getActivity().finish();
                }
                break;
            case NOTE_CONTACT_REQUEST_CODE:
                if (getContact() == null) {
                    return;
                }
                String note = data.getExtras().getString("note");
                getContact().note = note;
                noteView.setText(note);
                // Records the difference between the baseline snapshot and the contact with the
                // new note applied.
                EntityChangeStore.recordFieldChanges(getContact().id, contact, getContact());
                break;
            case RATING_REQUEST_CODE:
                // Rating replies are accepted but need no local update.
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        final String phone;
        switch (v.getId()) {
            case R.id.client_view_note:
            // Both the note and the phone open ContactActivity with the current note. Its reply
            // arrives under NOTE_CONTACT_REQUEST_CODE and updates the note.
            case R.id.client_view_phone:
                if (getContact() == null) {
                    return;
                }
                intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("note", getContact().note);
                startActivityForResult(intent, NOTE_CONTACT_REQUEST_CODE);
                break;
            case R.id.client_send_sms: {
                // The number comes from the phone view's full phone rather than from
                // contact.phone.
                phone = phoneView.getFullPhone().number;
                final Uri smsUri = Uri.parse(StringUtils.newBuilder("smsto:").append(phone).toString());
                intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", "");
                // resolveActivity returns null when no installed app handles SENDTO, and
                // startActivity would then throw ActivityNotFoundException, so a message is shown
                // instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showMessage(getActivity(), R.string.error_message_no_activity_to_sms);
                }
            }
            break;
            case R.id.client_open_chat:
                ChatActivity.startChatAllowingCall(getActivity(), getContact().getChatId(), getContact().getName());
                break;
            case R.id.view_client_new_session:
                if (getContact() == null) {
                    return;
                }
                intent = new Intent(getActivity(), SessionActivity.class);
                // Tells SessionActivity to start a new session prefilled with this contact's id.
                intent.putExtra("new_from_contact", true);
                intent.putExtra("contact_id", getContact().id);
                startActivity(intent);
                break;
            case R.id.view_client_invitation_sms: {
                if (getContact() == null) {
                    return;
                }
                final String phone2 = getContact().phone;
                // Without a phone number an invitation cannot be sent, so the user gets an
                // explanatory dialog.
                if (AppUtils.isBlank(phone2)) {
                    AppUtils.showDialog(getActivity(), getString(R.string.view_client_invitation_phone_empty_title),
                            getString(R.string.view_client_invitation_phone_empty_desc));
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // Requests the invitation text with an empty parameter map; InviteSmsCallback
                // receives this fragment to handle the reply.
                CustomerApi.getInstance().getCustomerInviteText(map, new InviteSmsCallback(this));
                break;
            }
            case R.id.client_view_rating:
                // Needs a contact saved with a positive id; the review screen is keyed by
                // profile_id, not by the contact id.
                if (contactHolder.getContact() == null || contactHolder.getContact().id <= 0) {
                    return;
                }
                int profileId = contactHolder.getContact().profile_id;
                final String reviewExtra = EditReviewCustomerActivity.PROFILE_ID_EXTRA;
                intent = new Intent(getActivity(), EditReviewCustomerActivity.class);
                intent.putExtra(reviewExtra, profileId);
                startActivityForResult(intent, RATING_REQUEST_CODE);
                break;
            case R.id.client_groups: {
                // Uses the same positive-id rule, but the groups screen is keyed by the contact id
                // under the "CONTACT_ID" extra.
                if (getContact() == null || getContact().id <= 0) {
                    return;
                }
                int contactId = getContact().id;
                intent = new Intent(getActivity(), ContactToGroupsActivity.class);
                intent.putExtra("CONTACT_ID", contactId);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first keeps repeated menu builds from stacking duplicate items.
        menu.clear();

        // The edit menu appears only when the contact is editable and its owner_id equals the
        // current user's id.
        if (getContact() != null && getContact().owner_id == GlobalData.getInstance().getUser().getId() &&
                getContact().isEditable()) {
            menuInflater.inflate(R.menu.client_view_menu, menu);
            editMenuItem = menu.findItem(R.id.action_edit_client);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        final View contentView = paramLayoutInflater.inflate(R.layout.fragment_client_view, paramViewGroup, false);
        this.sessionsList = ((HeaderListView) contentView.findViewById(R.id.client_sessions_view));
        // The header is inflated without a parent and added as a list header, so it scrolls
        // together with the session rows.
        LinearLayout linearLayout = (LinearLayout) paramLayoutInflater.inflate(R.layout.list_header_view_client, null);
        this.headerFrame = ((FrameLayout) linearLayout.findViewById(R.id.client_view_frame));
        this.sessionsList.getListView().setDividerHeight(AppUtils.dpToPx(0.5F, getActivity()));
        this.sessionsList.getListView().addHeaderView(linearLayout);
        this.sessionsAdapter = new ClientSessionAdapter(getActivity());
        this.sessionsAdapter.listener = this;
        this.sessionsList.setAdapter(this.sessionsAdapter);
        this.sessionTypeSwitch = ((ToggleSelectionView) linearLayout.findViewById(R.id.client_view_sessions_type_switch));
        // Index 0 shows all sessions and any other index shows only active ones. The adapter is
        // re-read and null-checked because refreshSessions can replace it.
        this.sessionTypeSwitch.setListener(new ToggleSelectionView.OnSelectionListener() {
            @Override
            public final void onSelected(int paramAnonymousInt) {
                ClientSessionAdapter localClientSessionAdapter = ContactViewFragment.this.sessionsAdapter;
                if (localClientSessionAdapter != null) {
                    if (paramAnonymousInt == 0) {
                        localClientSessionAdapter.showAllSessions();
                    } else {
                        localClientSessionAdapter.showActiveSessions();
                    }
                }
            }
        });
        this.sendSmsView = linearLayout.findViewById(R.id.client_send_sms);
        this.openChatView = linearLayout.findViewById(R.id.client_open_chat);
        this.avatarView = ((ImageView) linearLayout.findViewById(R.id.client_view_avatar));
        this.backView = ((ImageView) contentView.findViewById(R.id.client_view_back));
        this.backLayout = ((LinearLayout) contentView.findViewById(R.id.client_view_client_back));
        this.nameView = ((TextView) linearLayout.findViewById(R.id.client_view_name));
        this.phoneView = ((CountryPhoneView) linearLayout.findViewById(R.id.client_view_phone));
        this.noteView = ((TextView) linearLayout.findViewById(R.id.client_view_note));
        // Must come after noteView, phoneView, sendSmsView and openChatView are found, because
        // updateContactViews uses all four.
        updateContactViews();
        this.newSessionButton = ((TransparentButton) linearLayout.findViewById(R.id.view_client_new_session));
        this.newSessionButton.setOnClickListener(this);
        this.invitationButton = ((TransparentButton) linearLayout.findViewById(R.id.view_client_invitation_sms));
        this.invitationButton.setOnClickListener(this);
        this.emailView = ((TextView) linearLayout.findViewById(R.id.client_view_email));
        this.birthdayView = ((TextView) linearLayout.findViewById(R.id.client_view_birthday));
        this.ratingView = linearLayout.findViewById(R.id.client_view_rating);
        this.ratingView.setOnClickListener(this);
        this.groupsView = linearLayout.findViewById(R.id.client_groups);
        this.groupsView.setOnClickListener(this);
        this.sendSmsView.setOnClickListener(this);
        this.openChatView.setOnClickListener(this);
        this.discountView = ((TextView) linearLayout.findViewById(R.id.client_view_discount));
        // Runs last because bindHeader also uses views found after updateContactViews, such as
        // email, birthday, discount, buttons and groups.
        bindHeader();
        return contentView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(menuItem);
            case R.id.action_edit_client:
                // Returns false to leave the item unhandled when there is no contact or it cannot
                // be edited.
                boolean result = getContact() == null || !getContact().isEditable();
                if (result) {
                    return false;
                }
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("edit_contact_id", getContact().id);
                // The reply is handled by the EDIT_CONTACT_REQUEST_CODE case of onActivityResult.
                startActivityForResult(intent, EDIT_CONTACT_REQUEST_CODE);
                return true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when contact_id is missing, and 0 skips the server request.
            int contactId = args.getInt("contact_id");
            if (getContact() == null) {
                // Progress is shown only while no local copy of the contact exists.
                AppUtils.showProgress(true);
            }
            if (contactId > 0) {
                CustomerApi.getInstance().getContact(contactId, new ContactCallback(this));
            }
        }
        // Sessions reload on every resume, right after the contact request is sent and without
        // waiting for its reply.
        refreshSessions();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only for its side effect of building the holder and the baseline snapshot early.
        getContact();
    }

    public final void refreshSessions() {
        // Does nothing without a contact, for contacts that cannot be edited, or when detached
        // from an activity.
        if (getContact() == null || !getContact().isEditable() || getActivity() == null) {
            return;
        }
        if (isOnline()) {
            // Online loading needs a local contact found by this contact's profile_id with a
            // positive id, and that contact is what gets sent to the server.
            Contact profileClient = EventRepository.findContactByProfileId(getContact().profile_id);
            if (profileClient == null || profileClient.id <= 0) {
                return;
            }
            CustomerApi.getInstance().getMasterEventsByContact(profileClient, new OutcomeCallback(this));
            return;
        }
        // Calendar field 5 is DAY_OF_MONTH, 1 is YEAR and 2 is MONTH, so start is day 1 of the
        // current month one year back. Adding 3 months and 1 year gives end as day 1 of the month
        // three months ahead this year, so a 15-month window keeping the current time of day.
        Calendar start = Calendar.getInstance();
        start.set(5, 1);
        start.add(1, -1);
        Calendar end = (Calendar) start.clone();
        end.add(2, 3);
        end.add(1, 1);
        List<Event> sessions = EventRepository.getSessions(getContact(), start, end);
        // Each offline refresh builds a fresh adapter, so the listener is set again. The type
        // switch is made visible only on this path.
        sessionsAdapter = new ClientSessionAdapter(getActivity(), sessions);
        sessionTypeSwitch.setVisibility(View.VISIBLE);
        sessionsAdapter.listener = this;
        sessionsList.setAdapter(sessionsAdapter);
    }

    public final void updateContactViews() {
        if (getContact() != null) {
            if (getContact().isEditable()) {
                // The note becomes clickable only for editable contacts; onClick then opens the
                // note editor.
                noteView.setOnClickListener(this);
            }
            Contact master = EventRepository.findContactByProfileId(getContact().profile_id);
            // The phone is hidden only when this contact hides it and the contact found by its
            // profile_id also does; a missing lookup result keeps it visible.
            phoneView.setVisibility(
                    getContact().isPhoneHidden() && master != null && master.isPhoneHidden() ? View.GONE : View.VISIBLE
            );
            // The SMS button needs a non-empty phone.
            sendSmsView.setVisibility(TextUtils.isEmpty(getContact().phone) ? View.GONE : View.VISIBLE);
            // Chat is hidden when the phone is hidden, when the contact is not registered, or when
            // chat is unavailable.
            openChatView.setVisibility((getContact().isPhoneHidden()
                    || !getContact().isRegistered() || !GlobalData.getInstance().isChatAvailable(getContext()) ? View.GONE : View.VISIBLE));
        }
    }

    public final void bindHeader() {
        Master master = GlobalData.getInstance().getMaster();
        // Returns silently until the contact, the master and the core views all exist, so a call
        // made before onCreateView has no effect.
        if (getContact() == null || master == null || avatarView == null || nameView == null ||
                phoneView == null || noteView == null) {
            return;
        }
        // Clears the backdrop and background first, so an earlier image does not stay if this load
        // fails.
        backView.setImageDrawable(null);
        backLayout.setBackgroundResource(R.color.transparent);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Caches on disk only and shows the profile placeholder both for an empty URL and on
        // error.
        builder.cacheOnDisk = true;
        builder.cacheInMemory = false;
        builder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
        builder.errorResId = R.drawable.ic_profile_placeholder_icon;
        ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(),
                avatarView, builder.build(), new BaseImageLoadListener() {
                    @Override
                    public final void onLoadFailed(String s, View view, ImageLoadFailReason failReason) {
                        super.onLoadFailed(s, view, failReason);
                        // CENTER shows the placeholder at its own size instead of scaling it.
                        avatarView.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public final void onLoadComplete(String uri, View view, Bitmap bitmap) {
                        super.onLoadComplete(uri, view, bitmap);
                        if (bitmap != null) {
                            // A loaded bitmap is fit-centered in the avatar and reused as the
                            // backdrop image.
                            avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmap));
                            backView.setImageBitmap(bitmap);
                            // The callback can arrive after the fragment leaves its activity, when
                            // getResources would throw, hence the attachment check.
                            if (isAdded() && isDetached() == false) {
                                backLayout.setBackgroundColor(getResources().getColor(R.color.client_background_blure));
                            }
                        } else {
                            avatarView.setScaleType(ImageView.ScaleType.CENTER);
                        }
                    }
                });
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // When there is a legal name, the header shows two labeled lines, one for the name and one
        // for the legal name.
        if (!TextUtils.isEmpty(getContact().legal_name)) {
            spannable.append(getString(R.string.create_client_name)).append(": ")
                    .append(getContact().getName()).append("\n");
            spannable.append(getString(R.string.create_client_public_name)).append(": ")
                    .append(getContact().legal_name);
        } else {
            spannable.append(getContact().getName());
        }
        if (getContact().isBlocked()) {
            String spannableString = getString(R.string.call_panel_blocked);
            spannable.append('\n').append(spannableString.toLowerCase());
            // The span covers exactly the appended label. For example, a 10-character name plus
            // the newline gives 11 characters, and a 7-character label brings the length to 18, so
            // the span runs from 11 to 18.
            spannable.setSpan(
                    new ForegroundColorSpan(-24416),
                    spannable.length() - spannableString.length(),
                    spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        this.nameView.setText(spannable);
        this.phoneView.setPhone(getContact().phone, getContact().country_code);
        this.noteView.setText(getContact().note);
        if (!TextUtils.isEmpty(getContact().email)) {
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(getContact().email);
        } else {
            emailView.setVisibility(View.GONE);
        }
        if (getContact().birthday != null) {
            birthdayView.setVisibility(View.VISIBLE);
            birthdayView.setText(AppUtils.formatDate(getContact().birthday));
        } else {
            birthdayView.setVisibility(View.GONE);
        }
        if (!getContact().isRegistered()) {
            invitationButton.setVisibility(View.VISIBLE);
            // Dividing the dimension's pixel value by density turns it into dp for dpToPx; for
            // example, 240 px at density 2.0 is passed as 120.
            float f1 = getResources().getDisplayMetrics().density;
            float dimension = getResources().getDimension(R.dimen.client_view_header_height_send_invitation);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(dimension / f1, getActivity()));
            headerFrame.setLayoutParams(layoutParams);
        }
        // New-session and groups actions are offered only for editable contacts.
        this.newSessionButton.setVisibility(getContact().isEditable() ? View.VISIBLE : View.GONE);
        this.groupsView.setVisibility(getContact().isEditable() ? View.VISIBLE : View.GONE);
        // The discount is hidden when the master's loyalty program is off, when this contact is
        // excluded from it, or when the discount is zero or negative.
        if (!master.loyalty_program_enabled || getContact().is_excluded_from_loyalty_program ||
                getContact().getDiscount() <= 0) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);
            int toDiscount = getContact().getSessionsToDiscount();
            String discountString;
            if (toDiscount != 0) {
                // The plural form is chosen by the remaining session count; for example, a
                // discount of 10 with 3 sessions to go formats with 10 and 3. A count of 0 uses
                // the next-session text instead.
                discountString = getResources().getQuantityString(R.plurals.view_client_sessions_to_discount,
                        toDiscount, getContact().getDiscount(), toDiscount);
            } else {
                discountString = getString(R.string.view_client_sessions_next_session_discount,
                        getContact().getDiscount());
            }
            discountView.setText(discountString);
        }
    }

    /**
     * The first call builds the holder from the repository contact for the contact_id argument and
     * snapshots a non-null contact into contact. A null contact returns null and takes no
     * snapshot. Later calls skip all of this and return whatever the holder has now.
     */
    public final Contact getContact() {
        if (contactHolder == null) {
            Bundle args = getArguments();
            if (args != null) {
                int contactId = args.getInt("contact_id");
                contactHolder = new ContactsHolder(this, EventRepository.findContact(contactId),
                        new androidx.activity.DeferredTaskRunner(this, 16));
                if (contactHolder.getContact() == null) {
                    return null;
                }
                contact = contactHolder.getContact().copy();
            }
        }
        return contactHolder.getContact();
    }
}
