/*
 * Presenter for the customer's booking edit screen: it binds the comment, promo code, bonus,
 * gallery, confirm and cancel views, validates the draft and drives the save. onSaveClicked skips
 * unchanged drafts, sends logged-out users to login (7435) and otherwise calls
 * checkNewMasterAndSave, which either asks whether the master is new or picks between saving at
 * once and first asking the server about earlier events. Results of image picking (4956), payment
 * (6249), login (7435) and permissions for gallery (8345) and calls (1637) feed back into this
 * flow, with callPending and pendingEvent carrying state into onResume.
 */
package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.view.BonusButton;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.views.gallery.GalleryView;

import ru.dalvetix.ui.ClickHandler;
import app.api.ApiProvider;
import app.booking.ActionDispatcher2;
import app.booking.DispatchingCallback;
import app.booking.draft.BookingDraft;
import app.booking.draft.EditableBookingDraft;
import app.click3.DebouncedClickListener;
import app.customerhome.MainMenuController;
import repository.EventRepository;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.gallery.PhotoAddedSubscriber;
import app.payment.PaymentLauncher;
import app.rejectreason.DispatchClickListener;
import app.sessionview.PaymentController;
import keys.KeyBuilder;
import strings.StringUtils;
import app.ui4.MultiFunction;
import app.ui5.BaseActivity2;
import app.ui5.BaseFragment;
import app.uploader.UploadManager;
import config.AppConfig;
import utils.AppUtils;

public final class EditSessionPresenter extends SessionScreen {

    public EditSessionPresenter(final EditSessionCustomerActivity customerActivity) {
        super(customerActivity);
        this.callPending = false;
        this.newMasterAccepted = false;
        // Saves and flag updates started by this presenter and its dialog listeners deliver their
        // results to this one callback, built with index 13.
        this.onResultCallback = new DispatchingCallback(this, 13);
        // Starts empty; the free-slot check in DispatchRunnable later replaces it.
        this.subscription = new rx.subscriptions.CompositeSubscription();
        // Only an existing booking (eventId > 0) loads its event; for a new one event stays null,
        // which hides cancel and changes the bonus allowance.
        if (this.getSession().eventId > 0) {
            this.event = EventRepository.findEvent(this.getSession().eventId);
        }
        Event editedEvent = this.event;
        // The runnable captures event as it is at this point, so PaymentHandler later works with
        // this same event object.
        PrepaymentRunnable onPrepared = new PrepaymentRunnable(this, editedEvent);
        this.paymentHandler = new PaymentController.PaymentHandler(customerActivity, this, onPrepared);
        this.commentField = (EditText)this.findView(R.id.do_session_comment);
        this.promoCodeField = (EditText)this.findView(R.id.do_session_promocode);
        this.bonusButton = (BonusButton)this.findView(R.id.confirm);
        this.bonusPointsView = (TextView)this.findView(R.id.bonus_points_count);
        TextView cancelView = (TextView)this.findView(R.id.cancel);
        this.cancelButton = cancelView;
        Event shownEvent = this.event;
        int cancelVisibility;
        // Cancel is VISIBLE (0) only for an existing event that is neither canceled nor rejected,
        // and GONE (8) otherwise.
        if (shownEvent != null && shownEvent.state != Event.EventState.canceled && shownEvent.state != Event.EventState.rejected) {
            cancelVisibility = 0;
        } else {
            cancelVisibility = 8;
        }
        cancelView.setVisibility(cancelVisibility);
        // The debounced confirm listener needs an activity: the fragment's host when there is a
        // fragment, else this.activity.
        BaseFragment hostFragment = this.fragment;
        Activity host;
        if (hostFragment != null) {
            host = hostFragment.getHostActivity();
        } else {
            host = this.activity;
        }
        DebouncedClickListener.setLoggedClickListener(
            host,
            this.findView(R.id.confirm_button),
            new ClickHandler(this, 12)
        );
        this.setClickListener(this.cancelButton, new DispatchClickListener(this, 18));
        this.galleryView = (GalleryView)this.findView(R.id.gallery);
        // A null contact here makes checkNewMasterAndSave ask whether the master is new.
        this.contact = EventRepository.findContactByProfileId(this.getSession().profileId);
        this.galleryView.setPhotos(this.getSession().photos);
        BonusButton button = this.bonusButton;
        int res;
        // Existing bookings show the save label, new ones the ordering label.
        if (this.getSession().eventId > 0) {
            res = R.string.catalogue_profile_confirm_ordering_save;
        } else {
            res = R.string.catalogue_profile_confirm_ordering;
        }
        button.setText(res);
    }

    public final rx.Observable<Event> saveEvent() {
        return SalonRepository.INSTANCE.saveEvent(this.getSession());
    }

    /**
     * event must be non-null, since its id is read. Without a calling activity it opens the main
     * screen on the sessions tab with extras to check the rate dialog and show the event; with one
     * it returns the id under EXTRA_SESSION_ID with RESULT_OK. finish runs in both cases.
     */
    public final void finishWithEvent(Event event) {
        if (((EditSessionCustomerActivity)this.activity).getCallingActivity() == null) {
            Intent main = new Intent((EditSessionCustomerActivity)this.activity, CustomerMainActivity.class);
            main.addFlags(67108864);
            main.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_sessions);
            main.putExtra("RateDialogController.EXTRA_CHECK_DIALOG", true);
            main.putExtra("SessionPostCreateController.EXTRA_EVENT_ID_TO_SHOW", event.id);
            ((EditSessionCustomerActivity)this.activity).startActivity(main);
        } else {
            Intent result = new Intent();
            result.putExtra(SessionViewActivity.EXTRA_SESSION_ID, event.id);
            ((EditSessionCustomerActivity)this.activity).setResult(Activity.RESULT_OK, result);
        }
        ((EditSessionCustomerActivity)this.activity).finish();
    }

    /**
     * A contact that already has a local Event, or was added by phone number, is saved at once.
     * Any other contact first gets the server's haveAnyEventWithMaster answer, handled by
     * ActionDispatcher2 index 19. With no contact both dialog buttons save through
     * fetchSessionsByMaster, differing only in newMaster and in clearing bonusPointsUsed.
     */
    public final void checkNewMasterAndSave() {
        Contact contact = this.contact;
        if (contact == null) {
            // setCancelable(false) forces one of the two answers; dismissing the dialog would
            // leave no save started.
            new AlertDialog.Builder((EditSessionCustomerActivity)this.activity, 5)
                .setCancelable(false)
                .setMessage(R.string.new_master_question_message)
                .setPositiveButton(R.string.new_master_new, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        EditSessionPresenter.this.newMasterAccepted = true;
                        KeyBuilder.logEvent(15);
                        EditSessionPresenter.this.trackEvent("cftds5");
                        EditSessionPresenter presenter = EditSessionPresenter.this;
                        presenter.subscribeWith(fetchSessionsByMaster(presenter, true), EditSessionPresenter.this.onResultCallback);
                    }
                })
                .setNegativeButton(R.string.new_master_not_new, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        KeyBuilder.logEvent(14);
                        EditSessionPresenter.this.getSession().bonusPointsUsed = false;
                        EditSessionPresenter.this.trackEvent("2j5sbp");
                        EditSessionPresenter presenter = EditSessionPresenter.this;
                        presenter.subscribeWith(fetchSessionsByMaster(presenter, false), EditSessionPresenter.this.onResultCallback);
                    }
                })
                .show();
            return;
        }
        rx.Observable observableSaveEvent;
        rx.functions.Action1 actionDispatcher2SaveEvent;
        // Any local Event row whose Contact column equals the contact's id skips the server check.
        if (StringUtils.selectFrom(Event.class).where("(Contact = ?)", contact.getId()).executeSingle() != null) {
            observableSaveEvent = this.saveEvent();
            actionDispatcher2SaveEvent = this.onResultCallback;
        } else {
            Contact current = this.contact;
            // A null is_added_by_phone_number counts as false.
            if (current.is_added_by_phone_number == null ? false : current.is_added_by_phone_number) {
                observableSaveEvent = this.saveEvent();
                actionDispatcher2SaveEvent = this.onResultCallback;
            } else {
                SalonRepository data = SalonRepository.INSTANCE;
                int profileId = this.getSession().profileId;
                observableSaveEvent = ApiProvider.getApi().haveAnyEventWithMaster(profileId, data.getSessionKey());
                actionDispatcher2SaveEvent = new ActionDispatcher2(this, 19);
            }
        }
        this.subscribeWith(observableSaveEvent, actionDispatcher2SaveEvent);
    }

    /**
     * Sets the master flags for the draft's nickname, then SessionLoadFunc puts the returned
     * contact on the draft and saves it, so the returned observable emits the save's result.
     */
    public static rx.Observable fetchSessionsByMaster(EditSessionPresenter presenter, boolean newMaster) {
        return SalonRepository.INSTANCE.setMasterFlags(presenter.getSession().nickname, Boolean.FALSE, newMaster)
                .flatMap(new SessionLoadFunc(presenter));
    }

    /**
     * The same chain keyed by presenter.contact.id, which must therefore be non-null, with
     * ContactSessionLoadFunc as the second step.
     */
    public static rx.Observable fetchSessionsByContact(EditSessionPresenter presenter, boolean newContact) {
        return SalonRepository.INSTANCE.setContactFlags(presenter.contact.id, null, newContact)
                .flatMap(new ContactSessionLoadFunc(presenter));
    }

    public final void onSaveClicked() {
        // The comment change is tracked only when the text differs from the summary and at least
        // one is non-empty; a null summary with an empty field is not tracked, since both count as
        // empty.
        if (!this.commentField.getText().toString().equals(this.getSession().summary)
                && (!TextUtils.isEmpty(this.commentField.getText().toString())
                || !TextUtils.isEmpty(this.getSession().summary))) {
            this.trackEvent("sj90d9");
        }
        this.getSession().summary = this.commentField.getText().toString();
        this.getSession().promocodeName = this.promoCodeField.getText().toString();
        BookingDraft session = this.getSession();
        ArrayList<Photo> photos = this.galleryView.getPhotos();
        // The draft's photo list is refilled in place from the gallery before the change check, so
        // added or removed photos count as changes.
        session.photos.clear();
        session.photos.addAll(photos);
        EditableBookingDraft draft = this.getSession();
        boolean changed;
        // A draft counts as unchanged only if it equals its snapshot and has an eventId of at
        // least 1; a new draft with eventId 0 is always changed.
        if (draft.equals(draft.snapshot) && draft.eventId >= 1) {
            changed = false;
        } else {
            changed = true;
        }
        // Even an unchanged draft is saved when any gallery photo passes PHOTO_VISIBLE; otherwise
        // the screen just closes.
        if (changed || !AppUtils.filterList(this.galleryView.getPhotos(), MultiFunction.PHOTO_VISIBLE).isEmpty()) {
            if (((EditSessionCustomerActivity)this.activity).isLoggedIn()) {
                this.checkNewMasterAndSave();
            } else {
                // Login returns with 7435, which handleActivityResult turns into a fresh contact
                // lookup followed by checkNewMasterAndSave.
                LoginActivity.startForResult((EditSessionCustomerActivity)this.activity, 7435);
            }
            return;
        }
        ((EditSessionCustomerActivity)this.activity).finish();
    }

    /**
     * Runs runnable only when the draft passes every check, in this order: contact not blocked,
     * profile chosen, non-zero duration, start slot set, then the bonus amount. Each failure shows
     * a toast and returns; bonus failures also put the allowed amount in the field and call
     * notifyResume.
     */
    public final void validateBeforeSave(Runnable runnable) {
        Contact currentContact = this.contact;

        // A null contact passes; only a contact with is_blocked_by_master set stops here.
        if (currentContact == null || !currentContact.is_blocked_by_master) {
            if (this.getSession().profileId > 0) {
                if (this.getSession().getDuration() == 0.0F) {
                    AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.session_edit_enter_services);
                    return;
                } else if (this.getSession().startSlot < 0.0F) {
                    AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.session_edit_enter_slots);
                    return;
                } else {
                    BookingDraft session = this.getSession();
                    BigDecimal enteredBonus;
                    if (this.bonusPointsView.getText().length() > 0) {
                        // Text that is no number, such as a lone separator, counts as 0.
                        enteredBonus = AppUtils.parseDecimal(this.bonusPointsView.getText().toString(), BigDecimal.ZERO);
                    } else {
                        enteredBonus = BigDecimal.ZERO;
                    }

                    session.discountAmount = enteredBonus;
                    BigDecimal availableBonus = BigDecimal.ZERO;
                    // With no customer in GlobalData availableBonus stays zero, so any positive
                    // bonus fails the balance check.
                    if (GlobalData.getInstance().getCustomer() != null) {
                        if (this.event == null) {
                            if (SalonRepository.INSTANCE.hasSession()) {
                                availableBonus = GlobalData.getInstance().getCustomer().getNonNegativeBonusPoints();
                            } else {
                                // A new booking with no repository session is allowed 100 points.
                                availableBonus = BigDecimal.valueOf(100L);
                            }
                        } else {
                            // When editing, the discount already on the event is added back: a
                            // balance of 50 and an event at 1000 discounted to 900 give 150.
                            BigDecimal balance = GlobalData.getInstance().getCustomer().getNonNegativeBonusPoints();
                            Event editedEvent = this.event;
                            availableBonus = balance.add(editedEvent.total_price.subtract(editedEvent.total_price_with_discount));
                        }
                    }

                    // Bonus points may cover at most 30% of the price and never more than the balance
                    BigDecimal allowedBonus = availableBonus.min(this.getSession().getPrice().multiply(BigDecimal.valueOf(0.3d), AppConfig.MATH_CONTEXT));
                    // For price 1000 and 500 available, allowedBonus is min(500, 300) = 300: 600
                    // fails the balance check, 400 gives 0.4 and fails the share check, and both
                    // reset the field to 300; 300 runs the runnable.
                    if (this.getSession().discountAmount.compareTo(availableBonus) > 0) {
                        AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.view_session_bonus_error_overbalance);
                    } else if (!(this.getSession().discountAmount.doubleValue() / this.getSession().getPrice().doubleValue() > 0.3d)) {
                        runnable.run();
                        return;
                    } else {
                        AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.view_session_bonus_error);
                    }

                    // Reached only after a failed bonus check.
                    this.getSession().discountAmount = allowedBonus;
                    this.bonusPointsView.setText(AppUtils.formatMoney(allowedBonus));
                    ((EditSessionCustomerActivity)this.activity).notifyResume();
                    return;
                }
            } else {
                AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.session_edit_select_contact);
                return;
            }
        } else {
            AppUtils.showToast((EditSessionCustomerActivity)this.activity, R.string.session_edit_blocked_by_master);
        }
    }

    @Override
    public final void handleActivityResult(int reqCode, int resCode, Intent data) {
        GalleryView gallery = this.galleryView;
        // -1 is Activity.RESULT_OK; 4956 is the image pick started from handlePermissionResult.
        if (resCode == -1 && reqCode == 4956) {
            Uri imageUri = data.getData();
            if (imageUri == null) {
                Toast.makeText(gallery.getContext(), R.string.choose_image_error, 1).show();
            } else {
                BaseActivity2 context = (BaseActivity2)gallery.getContext();
                context.showLoading();
                rx.Observable upload = SalonRepository.INSTANCE.uploadPhoto(imageUri);
                ProgressSubscriber uploadSubscriber = new PhotoAddedSubscriber(gallery, context);
                uploadSubscriber.showProgress();
                context.subscribe(upload, uploadSubscriber);
            }
        }
        // The payment result (6249) finishes with pendingEvent whatever the result code, so a
        // payment that was not completed also closes the screen.
        if (reqCode == 6249) {
            this.finishWithEvent(this.pendingEvent);
        }

        // After a successful login (7435) the contact is re-read, its id is copied into the draft
        // only when positive, and the save flow is retried.
        if (resCode == -1 && reqCode == 7435) {
            this.contact = EventRepository.findContactByProfileId(this.getSession().profileId);
            Contact loggedContact = this.contact;
            if (loggedContact != null && loggedContact.id > 0) {
                this.getSession().contactId = this.contact.id;
            }

            this.checkNewMasterAndSave();
        }
    }

    @Override
    public final void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // 0 is PERMISSION_GRANTED; granted gallery access (8345) opens the picker with 4956.
        if (requestCode == 8345 && grantResults.length > 0 && grantResults[0] == 0) {
            AppUtils.pickImage((Activity)this.galleryView.getContext(), 4956);
        }

        // With call permission (1637) it dials phoneNumber; callPending is set only when an
        // activity can handle the call, so onResume acts only after a call really started.
        if (requestCode == 1637 && grantResults.length > 0 && grantResults[0] == 0) {
            String phoneUri = StringUtils.builder("tel:").append(this.phoneNumber).toString();
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.parse(phoneUri));
            if (callIntent.resolveActivity(((EditSessionCustomerActivity)this.activity).getPackageManager()) != null) {
                ((EditSessionCustomerActivity)this.activity).startActivity(callIntent);
                this.callPending = true;
            }
        }
    }

    @Override
    public final void onResume() {
        if (this.callPending) {
            this.callPending = false;
            Dialog shownDialog = this.dialog;
            if (shownDialog != null && shownDialog.isShowing()) {
                this.dialog.dismiss();
            }

            Event calledEvent = this.pendingEvent;
            UploadManager.instance.start();
            PrepaymentSettings.PaymentSetting setting = this.getSession().paymentSetting;
            if (setting != null) {
                // compareTo is used rather than equals so 0.00 also counts as zero; a setting with
                // a null amount still goes to payment.
                if (setting.amount != null && BigDecimal.ZERO.compareTo(setting.amount) == 0) {
                    this.finishWithEvent(calledEvent);
                    return;
                }

                PaymentLauncher.startPayment(this.activity, this, calledEvent.id, 6249);
            } else {
                this.finishWithEvent(calledEvent);
                return;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // A contact that appeared since the screen opened moves checkNewMasterAndSave away from
        // the new-master question.
        this.contact = EventRepository.findContactByProfileId(this.getSession().profileId);
    }

    @Override
    public final void unregisterEventBus() {
        // The presenter's own subscription is cancelled before the base unregister runs.
        this.subscription.unsubscribe();
        super.unregisterEventBus();
    }

    /**
     * Dismissed by onResume after a call if it is still showing.
     */
    public AlertDialog dialog;
    /**
     * Set only after a call intent starts; onResume clears it and then finishes or opens payment.
     */
    public boolean callPending;
    public boolean newMasterAccepted;

    /**
     * Event used after a call (onResume) and after the payment result 6249; finishWithEvent reads
     * its id, so it must be set before either path runs.
     */
    public Event pendingEvent;
    /**
     * Local contact for the draft's profileId, re-read on refresh and after login; null triggers
     * the new-master question.
     */
    public Contact contact;
    public Event event;
    public String phoneNumber;
    public GalleryView galleryView;
    public EditText commentField;
    public EditText promoCodeField;

    public BonusButton bonusButton;
    public TextView cancelButton;
    public TextView bonusPointsView;
    public PaymentController.PaymentHandler paymentHandler;
    public DispatchingCallback onResultCallback;
    /**
     * Starts as a CompositeSubscription; the free-slot check replaces it, and unregisterEventBus
     * unsubscribes whatever it holds.
     */
    public rx.Subscription subscription;
}
