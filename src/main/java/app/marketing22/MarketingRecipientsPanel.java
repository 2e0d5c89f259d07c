/*
 * Shows and edits who receives one marketing notice, the entry at noticeIndex in the template
 * set's date event. bind looks up the views, wires the click handlers and draws the saved
 * recipients. The recipient list holds either numeric contact ids or a single group key, and the
 * first entry decides which. Numeric ids are shown as a sorted list of at most three contacts plus
 * a "more" count. A group key is shown as one line of text. The contact picker is launched with
 * the current ids as integers.
 */
package app.marketing22;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.marketing2.BaseEditor;

import app.click.ClickDispatcher;

import app.clients.ContactGroupSelectionActivity;

import app.ui4.SwitchFunction;

import strings.StringUtils;

import app.contacts4.ContactNameComparator;
import com.google.android.material.datepicker.MultiPurposeClickListener;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.smsspam.list.BravaZaConfirmActivity;

import repository.EventRepository;

public final class MarketingRecipientsPanel extends BaseEditor {

    public ListView contactsList;
    public View addClientsButton;
    public TextView moreClientsText;

    @Override
    public final void bind(Activity activity, View rootView, MarketingTemplates.TemplateSet set, int noticeIndex) {
        // The base bind must run first, because it supplies activity, templateSet and noticeIndex,
        // which every method below reads.
        super.bind(activity, rootView, set, noticeIndex);

        contactsList = (ListView) rootView.findViewById(R.id.list);
        addClientsButton = rootView.findViewById(R.id.add_clients);
        moreClientsText = (TextView) rootView.findViewById(R.id.more_clients);

        addClientsButton.setOnClickListener(new MultiPurposeClickListener(this, 18));
        // With no recipients an empty list is passed, and updateRecipients then hides both the
        // list and the more text.
        updateRecipients(hasRecipients() ? getRecipientIds() : new ArrayList<String>());
        contactsList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping any row reopens the picker for the whole recipient set rather
                        // than acting on the tapped contact.
                        MarketingRecipientsPanel.this.openContactPicker();
                    }
                });

        moreClientsText.setOnClickListener(new ClickDispatcher(this, 17));
    }

    public final void openContactPicker() {
        // Ids are parsed only when the first entry is numeric; a group key sends the picker an
        // empty selection.
        Collection<? extends Integer> c = hasRecipients() && TextUtils.isDigitsOnly(getRecipientIds().get(0))
                ? AppUtils.map(
                getRecipientIds(),
                SwitchFunction.PARSE_INT)
                : new ArrayList<Integer>();
        // Results come back to the activity under request code 9213, which its result handling
        // must match.
        ContactGroupSelectionActivity.Companion.launch(activity, new ArrayList<>(c), 9213);
    }

    public final void updateRecipients(List<String> contacts) {
        if (!contacts.isEmpty()) {
            // The first entry alone decides between contact mode and group mode; later entries are
            // not checked here.
            if (TextUtils.isDigitsOnly(contacts.get(0))) {
                contactsList.setVisibility(View.VISIBLE);
                List<Contact> l = new ArrayList<>();
                for (String c : contacts) {
                    // Non-numeric entries and ids with no stored contact are skipped, so counts
                    // below reflect only contacts that were found.
                    if (TextUtils.isDigitsOnly(c)) {
                        Contact contact = EventRepository.findContact(Integer.parseInt(c));
                        if (contact != null) {
                            l.add(contact);
                        }
                    }
                }
                Collections.sort(l, new ContactNameComparator());
                ArrayList<Contact> lcopy = new ArrayList<>();
                // Keeps the first three contacts after sorting by name; e.g. 5 found contacts show
                // 3 rows.
                for (int i = 0; i < Math.min(l.size(), 3); i++) {
                    lcopy.add(l.get(i));
                }
                if (l.size() > 3) {
                    moreClientsText.setVisibility(View.VISIBLE);
                    // The more text shows how many contacts are hidden: with 5 found it reads 2.
                    moreClientsText.setText(activity.getString(R.string.marketing_contact_more, Integer.toString(l.size() - 3)));
                } else {
                    moreClientsText.setVisibility(View.GONE);
                }
                contactsList.setAdapter(new BravaZaConfirmActivity.ContactAdapter(lcopy));
                ViewGroup.LayoutParams params = contactsList.getLayoutParams();
                // The list height is set to 96dp per shown row, e.g. 3 rows give 288dp, because
                // the list is sized here by code rather than by its content.
                params.height = (AppUtils.dpToPx(96.0F, activity) * lcopy.size());
                contactsList.requestLayout();
                return;
            } else {
                contactsList.setVisibility(View.GONE);
                moreClientsText.setVisibility(View.VISIBLE);
                String s = contacts.get(0);
                String group_name = "";
                switch (s) {
                    case "is_from_marketplace":
                        moreClientsText.setText(R.string.group_from_mp);
                        return;
                    case "all":
                        moreClientsText.setText(R.string.group_all);
                        return;
                    case "is_blocked":
                        moreClientsText.setText(R.string.group_black_list);
                        return;
                    case "passive":
                        moreClientsText.setText(R.string.group_passive_customers);
                        return;
                    default:
                        // When the key contains "g_", its first two characters are dropped before
                        // the group lookup.
                        group_name = s.contains("g_")
                                ? s.substring(2)
                                : s;
                        CustomerGroup g =
                                (CustomerGroup)
                                        StringUtils.selectFrom(CustomerGroup.class)
                                                .where("GroupId=?", group_name)
                                                .executeSingle();
                        if (g != null) {
                            moreClientsText.setText(moreClientsText.getContext().getString(R.string.marketing_group, g.name));
                            return;
                        }
                        // An unknown group falls through to hide both views, the same as an empty
                        // recipient list.
                        break;
                }
            }
        }
        contactsList.setVisibility(View.GONE);
        moreClientsText.setVisibility(View.GONE);
    }

    public final List<String> getRecipientIds() {
        // Creates and stores an empty list when none exists, so the result is never null and
        // callers may add to it directly.
        if (templateSet.date_event.notices.get(noticeIndex).contact_ids == null) {
            templateSet.date_event.notices.get(noticeIndex).contact_ids = new ArrayList<>();
        }
        return templateSet.date_event.notices.get(noticeIndex).contact_ids;
    }

    public final boolean hasRecipients() {
        // Calling getRecipientIds here has a side effect: it attaches an empty list to the notice
        // if there was none.
        return templateSet.date_event.notices != null
                && !templateSet.date_event.notices.isEmpty()
                && getRecipientIds() != null
                && !getRecipientIds().isEmpty();
    }
}
