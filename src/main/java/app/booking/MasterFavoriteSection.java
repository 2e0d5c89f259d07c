/*
 * Keeps the favorite menu actions in step with the master's contact record and sends the add or
 * remove request. bindMaster stores the master and contact and invalidates the options menu, so
 * createOptionsMenu can show only the add item or only the remove item. An add by a logged-out
 * user goes through the login screen and is retried in handleActivityResult after the contact is
 * reloaded.
 */
package app.booking;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

import app.dialogs.SalonRepository;
import app.ui5.BaseActivity2;
import functions.Action;
import keys.KeyBuilder;
import predicates.HasIdPredicate;
import rx.Observable;
import repository.EventRepository;

public final class MasterFavoriteSection extends MasterDetailsSection {

	public Contact contact;
	public Master master;

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// back from the login screen started by toggleFavorite()
				case 1204:
					// The contact is reloaded from local storage after login, because the
					// account's contacts were not known before; master must already be bound here.
					contact = EventRepository.findContactByMasterId(master.id);
					((CustomerMasterDetailsActivity) activity).onMasterLoaded(master, contact);
					// The favorite is added only if it is not already set, so a master that was a
					// favorite for this account is not sent again.
					if (contact == null || !contact.isFavorite()) toggleFavorite();
			}
		}
	}

	public MasterFavoriteSection(BaseActivity2 masterDetailsActivity) {
		super(masterDetailsActivity);
	}

	@Override
	public void createOptionsMenu(Menu menu) {
		// Before bindMaster runs the menu stays empty, since the visibility checks need the bound
		// master and contact.
		if (master != null) {
			((CustomerMasterDetailsActivity) activity).getMenuInflater().inflate(R.menu.menu_master_details, menu);
			// A null contact counts as not favorite, so exactly one of the two items stays
			// visible.
			if (contact == null || !contact.isFavorite()) menu.findItem(R.id.action_remove_favorite_master).setVisible(false);
			if (contact != null && contact.isFavorite()) menu.findItem(R.id.action_add_favorite_master).setVisible(false);
		}
	}

	@Override
	public void handleMenuItem(MenuItem item) {
		// Menu taps are ignored until a master is bound.
		if (master == null) return;
		switch (item.getItemId()) {
			case R.id.action_add_favorite_master:
				trackEvent("pglig4");
				toggleFavorite();
				break;
			case R.id.action_remove_favorite_master:
				// The remove item is only shown for a non-null favorite contact, which is why
				// contact is used here without a check.
				subscribeWith(
						SalonRepository.INSTANCE.setContactFlags(
								contact.id,
								false,
								null
						),
						new DispatchingCallback(this, 0)
				);
		}
	}

	@Override
	public void bindMaster(Master master, Contact contact) {
		this.contact = contact;
		this.master = master;
		((CustomerMasterDetailsActivity) activity).invalidateOptionsMenu();
	}

	/**
	 * When logged in, marks the master as favorite: by contact id if a contact exists, else by the
	 * master's nickname. Otherwise opens login with request 1204, which handleActivityResult
	 * picks up.
	 */
	public void toggleFavorite() {
		KeyBuilder.register(12);
		if (((CustomerMasterDetailsActivity) activity).isLoggedIn()) {
			Observable call;
			Action listener;
			// Without a contact the master is addressed by nickname instead of contact id, and a
			// different listener handles the result.
			if (contact != null) {
				call = SalonRepository.INSTANCE.setContactFlags(
						contact.id,
						true,
						null
				);

				listener = new ActionDispatcher(this, 0);
			} else {
				call = SalonRepository.INSTANCE.setMasterFlags(
						master.getNickname(),
						true,
						null
				);
				listener = new HasIdPredicate(this, 29);
			}
			subscribeWith(
					call,
					listener
			);
		} else {
			// The login result comes back to handleActivityResult with request code 1204.
			LoginActivity.startForResult(
					(CustomerMasterDetailsActivity) activity,
					1204
			);
		}
	}
}
