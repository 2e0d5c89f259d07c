/*
 * Handles a click in one of two unrelated ways, chosen by the kind given at construction. Kind 0
 * opens the session screen for another event and closes the current one. Any other kind opens the
 * country code picker for a phone field. What target and id mean depends on kind, so the caller
 * must pair them to match or the cast in onClick fails.
 */
package app.eventcard;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.booking.DispatchingCallback;

import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * For kind 0 this is an event id; for any other kind it is the id of the container view the
     * picker fragment is added into.
     */
    public final int id;
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int id, int kind) {
        this.kind = kind;
        this.target = target;
        this.id = id;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EventCardHolder c = (EventCardHolder) target;
                int id2 = id;
                NewClientsSessionActivity.startSession(c.activity, id2, true);
                // Finishing after the new session starts keeps the back stack from returning to
                // the card of the outdated event.
                c.activity.finish();
            }
            break;
            default: {
                // Shows the country code picker over the phone field
                CountryPhoneViewDBCustomer phoneView = (CountryPhoneViewDBCustomer) target;
                CountryCodeSelectionFragment fragment = new CountryCodeSelectionFragment();
                fragment.selectedCountry = phoneView.getCountryLetterCode();
                fragment.listener = new DispatchingCallback(phoneView, 27);
                FragmentManager fragmentManager = fragment.fragmentManager = ((FragmentActivity) phoneView.getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Putting the transaction on the back stack lets the back button remove the picker
                // again.
                transaction.addToBackStack("SlideUp");
                transaction.add(id, fragment, null);
                transaction.commit();
            }
            break;
        }
    }
}
