/*
 * Loads the master shown on the screen in two stages: onCreate2 first pushes any locally stored
 * copy found by nickname or id, then requests the public profile over the network. Every master
 * pushed into masterSubject is reposted through handler rather than handled in the subscriber.
 * When the network copy arrives, loadMaster marks the section loaded, stores the master globally
 * and on the activity, and has every section of the activity bind it together with the user's
 * contact.
 */
package app.booking;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;
import reactive.Subscriber;
import smsstatus.ClickHandler;
import repository.EventRepository;
import rx.subjects.BehaviorSubject;

public final class MasterLoaderSection extends MasterDetailsSection {

	/**
	 * Created in onCreate2 on the thread that calls it, so the posted steps run on that thread's
	 * looper.
	 */
	public Handler handler;
	/**
	 * Set only after a successful network load; from then on loadMaster returns without sending a
	 * request.
	 */
	public boolean loaded = false;
	/**
	 * A BehaviorSubject replays its latest value to late subscribers; here the one subscriber is
	 * attached before any value is pushed, so it sees every master.
	 */
	public BehaviorSubject<Master> masterSubject;

	public MasterLoaderSection(BaseActivity2 activity) {
		super(activity);
	}

	@Override
	public void onCreate2(Bundle savedInstanceState2) {
		super.onCreate2(savedInstanceState2);

		handler = new Handler();
		masterSubject = BehaviorSubject.create();
		masterSubject.subscribe(new Subscriber() {
			@Override
			public void onNext(Object result) {
				Master master = (Master) result;
				handler.post(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(MasterLoaderSection.this, master, 8));
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onCompleted() {
			}
		});

		// show the locally stored master right away, the network copy replaces it later
		Master fullMaster = null;
		if (((CustomerMasterDetailsActivity) activity).getMarketMaster() != null) {
			// The nickname is preferred for the local lookup; only when it is empty does the
			// lookup fall back to the market master's id.
			if (!TextUtils.isEmpty(((CustomerMasterDetailsActivity) activity).getMarketMaster().moiprofi_nickname)) {
				fullMaster = EventRepository.findMasterByNickname(((CustomerMasterDetailsActivity) activity).getMarketMaster().moiprofi_nickname);
			} else {
				fullMaster = EventRepository.findMasterById(((CustomerMasterDetailsActivity) activity).getMarketMaster().id);
			}
		}
		if (fullMaster != null) {
			// The stored master is filled with its galleries, services and master kinds before it
			// is pushed, so the early copy carries the same related lists.
			fullMaster.galleries = EventRepository.getGalleries(fullMaster);
			fullMaster.services = EventRepository.getServices(fullMaster);
			fullMaster.services_from_employer = fullMaster.getServicesFromEmployer();
			fullMaster.master_kinds = fullMaster.getMasterKinds();
			masterSubject.onNext(fullMaster);
		}

		loadMaster(null);
	}

	public void loadMaster(final Runnable runnable) {
		if (!this.loaded) {
			ProgressSubscriber subscriber = new ProgressSubscriber(this.activity) {
				@Override
				public void onNext(Object result) {
					Master master = (Master) result;
					masterSubject.onNext(master);
					Contact contact = null;
					// The contact is looked up only for a logged-in user with a current user
					// object; otherwise every section binds a null contact.
					if (MasterLoaderSection.this.activity.isLoggedIn() && GlobalData.getInstance().getCurrentUser() != null) {
						contact = EventRepository.findContactByMasterId(master.id);
					}

					// Marked loaded before the sections bind, so a loadMaster call made during
					// binding does not fetch again.
					MasterLoaderSection.this.loaded = true;
					CustomerMasterDetailsActivity detailsActivity = (CustomerMasterDetailsActivity) MasterLoaderSection.this.activity;
					Objects.requireNonNull(detailsActivity);
					detailsActivity.bindClick(R.id.confirm_button, new ClickHandler(detailsActivity, 11));

					GlobalData.getInstance().setCurrentMaster(master);

					detailsActivity.master = master;

					// Every delegate of the activity is cast to MasterDetailsSection, so any other
					// delegate type there would throw ClassCastException; each gets bindMaster
					// before bindContact.
					for (ScreenDelegate delegate : detailsActivity.actions) {
						MasterDetailsSection section = (MasterDetailsSection) delegate;
						section.bindMaster(master, contact);
						section.bindContact(master, contact);
					}

					// The optional callback runs only after every section is bound, and never on
					// error.
					if (runnable != null) {
						runnable.run();
					}
				}

				@Override
				public void onError(Throwable throwable) {
					super.onError(throwable);
				}
			};
			subscriber.showProgress();
			// getMarketMaster must return non-null here, since its nickname is the key of the
			// network request.
			subscribeTo(
					SalonRepository.INSTANCE.getMasterPublic(((CustomerMasterDetailsActivity) activity).getMarketMaster().moiprofi_nickname),
					subscriber
			);
		}
	}
}
