/*
 * Edits one Service, new or existing, and stores it through the local change store. onCreate
 * chooses the service from intent extras, puts a working copy in serviceHolder and, for existing
 * services, keeps an untouched copy in service. refreshForm writes the working copy into the form
 * and binds the selectors back to it. Picked photos are cropped, queued in pendingPhotos, uploaded
 * one by one by uploadPhotos, and saveService merges their ids into the gallery, records the
 * change and finishes with RESULT_OK.
 */
package app.service.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import config.AppConfig;
import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.kotlin.ViewUtils;

import app.screens.ImageCropper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorMultichoiceView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

import app.base.BaseMasterActivity;
import app.changes.EntityChangeStore;
import app.registry.ModelRegistry;
import app.api.callbacks.CustomerApi;
import repository.EventRepository;
import app.service.dialogs.ServiceDialog;
import keys.KeyBuilder;
import app.ui.ClickRouter;
import app.ui.listeners.FocusChangeListener;
import app.filter.DecimalInputFilter;
import app.salon.ui.ViewStyle;
import support.functions.SwitchFunctions;

public final class ServiceEditActivity extends BaseMasterActivity implements ServiceDialog.Host {

    /**
     * Carries a parcelable Service; onCreate prefers the repository's copy with the same id when
     * one exists.
     */
    public static final String EXTRA_SERVICE = KeyBuilder.concat
            (ServiceEditActivity.class, ".EXTRA_SERVICE");

    /**
     * Name for a new service; read only when neither EXTRA_SERVICE_ID nor EXTRA_SERVICE is
     * present.
     */
    public static final String EXTRA_SERVICE_NAME = KeyBuilder.concat
            (ServiceEditActivity.class, ".EXTRA_SERVICE_NAME");

    /**
     * Group id for a new service; missing means 0, which leaves the category label empty in
     * refreshForm.
     */
    public static final String EXTRA_SERVICE_GROUP_ID = KeyBuilder.concat
            (ServiceEditActivity.class, ".EXTRA_SERVICE_GROUP_ID");

    /**
     * Id of a stored service; onCreate loads it and applies pending local changes before editing.
     */
    public static final String EXTRA_SERVICE_ID = KeyBuilder.concat
            (ServiceEditActivity.class, ".EXTRA_SERVICE_ID");

    public EditTextDrawableClickable nameField;

    public EditTextDrawableClickable costField;

    public EditTextDrawableClickable durationField;

    public EditTextDrawableClickable descriptionField;

    public TextView categoryView;

    public HorizontalSelectorMultichoiceView<String> placeSelector;

    public HorizontalSelectorView<String> availabilitySelector;

    public DBPortfolioView portfolioView;

    public View brakesView;

    public View saveButton;

    public View deleteButton;


    /**
     * Holds the working copy that the form, selectors and listeners read and write.
     */
    public ServiceHolder serviceHolder;

    /**
     * Untouched copy taken when an existing service is opened; saveService diffs the working copy
     * against it. Stays null on the new-service path.
     */
    public Service service;

    /**
     * Local photos not yet uploaded, newest at index 0; uploadedPhotos holds the server's results
     * until saveService merges them.
     */
    public ArrayList<Photo> pendingPhotos = new ArrayList<>();
    public ArrayList<Photo> uploadedPhotos = new ArrayList<>();

    /**
     * Opens the editor for a new service in the given group with request code 3032; the caller's
     * onActivityResult gets RESULT_OK after a save.
     */
    public static void start(final Activity activity, final String newName, final ProfGroup group) {

        final Intent startIntent = new Intent(activity, ServiceEditActivity.class);
        startIntent.putExtra(EXTRA_SERVICE_NAME, newName);
        startIntent.putExtra(EXTRA_SERVICE_GROUP_ID, group.id);

        activity.startActivityForResult(startIntent, 3032);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_service_edit;
    }

    /**
     * One ClickRouter instance handles every view that onCreate wires for clicks.
     */
    public ClickRouter clickListener = new ClickRouter(this, 20);


    /**
     * Must run only after uploads finish, because it reads uploadedPhotos once and then closes the
     * screen.
     */
    public final void saveService() {
        if(!uploadedPhotos.isEmpty()) {
            // With no gallery yet the mapped ids become the list; otherwise each id is pushed to
            // the front, so uploads a then b give b, a, then the old ids.
            if(serviceHolder.getService().gallery_ids == null) serviceHolder.getService().gallery_ids = AppUtils.map(uploadedPhotos,
                    SwitchFunctions.PHOTO_ID);
            else {
                if(uploadedPhotos != null) {
                    for(Photo p : uploadedPhotos)
                        serviceHolder.getService().gallery_ids.add(0, p.id);
                }
            }

        }

        // New services get their id from the change store and a create record; existing ones
        // record only the field differences from the snapshot.
        if(isNew()) {
            final Service newMasterKind = serviceHolder.getService();

            serviceHolder.getService().id = EntityChangeStore.getMinEntityId();

            EntityChanges.create(EntityChangeStore.getMinEntityId(), newMasterKind).save();

            // Runs pending registry work straight after the create record is saved.
            ModelRegistry.instance.runPending();

        } else {
            // Relies on service holding the copy taken in onCreate; the working copy's changed
            // fields are compared against it.
            EntityChangeStore.recordFieldChanges(serviceHolder.getService().id, service, serviceHolder.getService());
        }

        serviceHolder.getService().save();

        // The result is set before finish so the caller sees RESULT_OK and rerenders.
        setResult(RESULT_OK);
        finish();
    }



    /**
     * Requires at least one pending photo, since get(0) throws on an empty list. Each success
     * moves that photo from pending to uploaded and recurses, so uploads run one at a time; when
     * the queue empties, saveService is called.
     */
    public final void uploadPhotos() {
        final Photo pending = pendingPhotos.get(0);

        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(pending.photo), new Callback<Photo>() {

            @Override
            public void success(Photo photo, Response response) {
                uploadedPhotos.add(photo);
                // Removes the captured object by reference, so the right entry goes even if new
                // photos were inserted at index 0 in the meantime.
                pendingPhotos.remove(pending);

                if(pendingPhotos.isEmpty()) {

                    saveService();
                } else uploadPhotos();

            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });

    }


    /**
     * Safe to call repeatedly: the selector lists are rebuilt each time instead of appended to.
     * Duration is shown as whole hours plus quarter-hour minutes, so 1.75 shows 1 hour and 45
     * minutes, and 1.6 shows 1 hour and 30 minutes because the fraction is truncated to whole
     * quarters.
     */
    public final void refreshForm() {

        if (serviceHolder.getService() == null) return;

        descriptionField.setText(serviceHolder.getService().getDescription());

        final AppConfig.Companion appConfig = AppConfig.Companion;

        // duration is kept in hours; the minutes part is counted in quarter-hour steps
        durationField.setText(getString(R.string.hour_template, (int) Math.floor(serviceHolder.getService().duration))
                + " " + getString(R.string.minutes_template,
                (int) ((serviceHolder.getService().duration - Math.floor(serviceHolder.getService().duration)) / 0.25F) * 15));

        // group_id wins over master_kind_id; when both are 0, or the lookup finds nothing, the
        // category label keeps its previous text.
        if (serviceHolder.getService().group_id != 0) {
            final ProfGroup pg = EventRepository.getProfGroup(serviceHolder.getService().group_id);

            if (pg != null)
                categoryView.setText(pg.name);
        } else if (serviceHolder.getService().master_kind_id != 0) {
            final MasterKind mk = AppUtils.find(GlobalData.getInstance().getMaster().getMasterKinds(),
                    new ServiceFilterListener(this, ServiceFilterListener.F_MASTER_KIND_ID));

            if (mk != null)
                categoryView.setText(mk.name);
        }

        // The list order must match the positions used by the availability listener below: 0
        // visible, 1 contacts only, 2 guests only, 3 hidden.
        final List<String> availabilityNames = Arrays.asList(
                getString(R.string.dash_profile_services_availability_all),
                getString(R.string.dash_profile_services_availability_own),
                getString(R.string.dash_profile_services_availability_new),
                getString(R.string.dash_profile_services_availability_nobody));


        final List<String> placesNames = Arrays.asList(
                getString(R.string.dash_profile_services_place_salon),
                getString(R.string.dash_profile_services_place_client),
                getString(R.string.dash_profile_services_place_home));

        // Clearing first keeps repeated refreshForm calls from duplicating the three place names.
        placeSelector.items.clear();
        placeSelector.items.addAll(placesNames);
        placeSelector.renderItems();

        // Rendered again after the listener is attached so that the shown selection comes from the
        // service's current places.
        placeSelector.listener = new ServiceSelectionListener(this, placesNames);
        placeSelector.renderItems();

        availabilitySelector.withItems(availabilityNames);

        // Writes the tapped position straight into the working copy; nothing is saved until
        // saveService.
        availabilitySelector.withListener(new HorizontalSelectorView.SelectionCallback<String>() {
            @Override
            public void onSelected(String s, int position) {
                switch (position) {
                    case 0: {
                        serviceHolder.getService().visibility_state = Service.Visibility.visible;
                        break;
                    }
                    case 1: {
                        serviceHolder.getService().visibility_state = Service.Visibility.only_for_contacts;
                        break;
                    }
                    case 2: {
                        serviceHolder.getService().visibility_state = Service.Visibility.only_for_guests;
                        break;
                    }
                    case 3: {
                        serviceHolder.getService().visibility_state = Service.Visibility.hidden;
                        break;
                    }
                }
            }

            @Override
            public String getSelected() {
                // default shares the visible branch, so any state not listed shows the first name.
                switch (serviceHolder.getService().visibility_state) {
                    default:
                    case visible: {
                        return availabilityNames.get(0);
                    }

                    case only_for_contacts: {
                        return availabilityNames.get(1);
                    }

                    case only_for_guests: {
                        return availabilityNames.get(2);
                    }

                    case hidden: {
                        return availabilityNames.get(3);
                    }

                }
            }
        });


    }

    /**
     * Every non-OK result and every unmatched OK result only refreshes the form. OK results also
     * drive the photo flow: 1006 (picked image) starts a crop, and the crop returns as 203.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps only the low 16 bits, so 0x100CB becomes 0xCB, which is 203, and still matches the
        // crop case.
        final int realRequestCode = requestCode & 0x0000FFFF;

        if (resultCode == RESULT_OK) {
            switch (realRequestCode) {
                // Any other successful request, such as one from a ServiceDialog edit, just
                // redraws the form from the working copy.
                default: {
                    refreshForm();

                    break;
                }

                case 203: {
                    final Uri croppedPhotoUri = ImageCropper.getCroppedUri(realRequestCode, resultCode, data);

                    // The photo holds only the local cropped URI and the master id; it gets a
                    // server id only after uploadPhotos replaces it with the uploaded result.
                    final Photo pendingPhoto = new Photo();
                    pendingPhoto.master_id = GlobalData.getInstance().getMaster().id;
                    pendingPhoto.setPhoto(croppedPhotoUri.toString());

                    // Added at the front so uploadPhotos, which takes index 0, sends the newest
                    // pick first.
                    pendingPhotos.add(0, pendingPhoto);

                    portfolioView.addPicture(pendingPhoto, 1);

                    break;
                }

                case 1006: {
                    // data must hold the picked image URI; the crop result comes back here with
                    // code 203.
                    ImageCropper.startCrop(this, data.getData());

                    break;
                }
            }
        } else {
            refreshForm();
        }

    }

    /**
     * Exactly one of three branches sets the working copy, and all later view setup reads it, so
     * the branches must run before findViewById. Only the branch that loads by id can finish
     * early.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        serviceHolder = new ServiceHolder(this);

        if (getIntent().hasExtra(EXTRA_SERVICE_ID)) {
            final int service_id = getIntent().getIntExtra(EXTRA_SERVICE_ID, -1);

            final Service currentService = EventRepository.getService(service_id);

            // Applies any locally recorded edits over the stored service; a null result means
            // there is nothing to edit, so the screen closes.
            Service resolvedService = EntityChangeStore.resolveChange(service_id, currentService);

            if (resolvedService == null) {
                finish();
                return;
            } else {
                // Two copies keep the snapshot independent of form edits, so recordFieldChanges
                // can still see the old values.
                serviceHolder.setService(resolvedService.copy());
                service = serviceHolder.getService().copy();

                setTitle3(getString(R.string.dash_profile_services_title));
            }


        } else if (!getIntent().hasExtra(EXTRA_SERVICE)) {
            // No snapshot is taken here, since saveService takes the create path for new services.
            final Service newService = new Service();
            newService.name = getIntent().getStringExtra(EXTRA_SERVICE_NAME);
            newService.group_id = getIntent().getIntExtra(EXTRA_SERVICE_GROUP_ID, 0);
            newService.master_id = GlobalData.getInstance().getMaster().id;

            serviceHolder.setService(newService);

            setTitle3(getString(R.string.dash_profile_services_create_title));
        } else {

            final Service passedService = getIntent().getParcelableExtra(EXTRA_SERVICE);
            final Service userService = EventRepository.getService(passedService.id);

            // Falls back to the passed object when the repository has no service with that id.
            serviceHolder.setService((userService == null ? passedService : userService).copy());
            service = serviceHolder.getService().copy();

            setTitle3(getString(R.string.dash_profile_services_title));
        }

        nameField = (EditTextDrawableClickable) findViewById(R.id.service_name);
        costField = (EditTextDrawableClickable) findViewById(R.id.service_cost);
        durationField = (EditTextDrawableClickable) findViewById(R.id.service_duration);
        descriptionField = (EditTextDrawableClickable) findViewById(R.id.service_desc);

        categoryView = (TextView) findViewById(R.id.category);
        placeSelector = (HorizontalSelectorMultichoiceView) findViewById(R.id.place);
        availabilitySelector = (HorizontalSelectorView) findViewById(R.id.availability);
        portfolioView = (DBPortfolioView) findViewById(R.id.portfolio);
        brakesView = findViewById(R.id.brakes);
        saveButton = findViewById(R.id.save);
        deleteButton = findViewById(R.id.delete);

        // Delete is shown only for services that already have a real id.
        deleteButton.setVisibility(isNew() ? View.GONE : View.VISIBLE);
        brakesView.setVisibility(GlobalData.getInstance().getMaster().timebreak_enabled ? View.VISIBLE : View.GONE);

        // Removing the key listener blocks typing, so duration and description change only through
        // their focus and click handlers.
        durationField.setKeyListener(null);
        durationField.setOnFocusChangeListener(new FocusChangeListener(this, 2));
        descriptionField.setKeyListener(null);
        descriptionField.setOnFocusChangeListener(new com.google.android.material.datepicker.ClickOnFocusListener(this, 1));

        portfolioView.setType(1);

        nameField.setDrawableClickListener(new ServiceFilterListener(this, ServiceFilterListener.F_SERVICE_NAME));
        descriptionField.setDrawableClickListener(new ServiceDescClearListener(this));

        final Currency currency = GlobalData.getInstance().getMaster().getCurrency();
        // Currency id 1 shows the ruble sign; any other currency shows its name as the hint.
        costField.setHint(currency.id == 1 ? "₽" : currency.name);

        // The existing filters are copied and DecimalInputFilter is appended last, so filters
        // already on the field keep working.
        final InputFilter[] oldFilters = costField.getFilters();
        final InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];

        for (int i = 0; i < oldFilters.length; i++) {
            newFilters[i] = oldFilters[i];
        }

        final InputFilter decimalFilter = new DecimalInputFilter();

        newFilters[oldFilters.length] = decimalFilter;

        costField.setFilters(newFilters);

        findViewById(R.id.service_duration).setOnClickListener(clickListener);
        findViewById(R.id.service_duration_layout).setOnClickListener(clickListener);
        findViewById(R.id.service_desc).setOnClickListener(clickListener);
        findViewById(R.id.category).setOnClickListener(clickListener);
        findViewById(R.id.brakes).setOnClickListener(clickListener);
        findViewById(R.id.save).setOnClickListener(clickListener);
        findViewById(R.id.delete).setOnClickListener(clickListener);

        nameField.setText(serviceHolder.getService().name);
        // A null or zero price shows an empty field so the currency hint stays visible.
        costField.setText(serviceHolder.getService().price == null || serviceHolder.getService().price.signum() == 0 ? "" :
                serviceHolder.getService().price.toString());

        // Only stored services have photos to load; each is added with -1, whereas a freshly
        // cropped photo uses 1.
        if(serviceHolder.getService().id > 0) {
            final List<Photo> photos = EventRepository.getPhotos(serviceHolder.getService());
            for (Photo p : photos) {
                portfolioView.addPicture(p, -1);
            }

        }

        // Runs after every view is found, since it writes into the duration, category and selector
        // views.
        refreshForm();

        ViewUtils.applyToViews(findViewById(R.id.root), ViewStyle.STYLE_8);

        portfolioView.setOnAddPortfolioListener(new ServiceDescClearListener(this));
        portfolioView.setOnRemoveFromPortfolioListener(new PendingPhotoRemover(this));
    }


    /**
     * Any id below 1 counts as new, which also decides the delete button and the save path.
     */
    public final boolean isNew() {
        return serviceHolder.getService().id < 1;
    }



    /**
     * ServiceDialog.Host access: dialogs edit the same working copy the form shows, then call
     * refresh to redraw it.
     */
    @Override
    public final Service getService() {
        return serviceHolder.getService();
    }

    @Override
    public final void refresh() {
        refreshForm();
    }

    /**
     * The place selector's listener: names holds the place names in the order the selector shows
     * them; the choice is read from and written to the activity's edited service.
     */
    public static final class ServiceSelectionListener implements HorizontalSelectorMultichoiceView.MultichoiceListener<String> {
        public final ServiceEditActivity activity;
        public final List<String> names;

        public ServiceSelectionListener(ServiceEditActivity activity, List<String> names) {
            this.activity = activity;
            this.names = names;
        }
    }

    /** The portfolio's remove listener: DBPortfolioView takes removed photos not yet uploaded out of pendingPhotos. */
    public static final class PendingPhotoRemover implements DBPortfolioView.OnRemoveFromPortfolioListener {
        public final ServiceEditActivity activity;

        public PendingPhotoRemover(ServiceEditActivity activity) {
            this.activity = activity;
        }
    }

}
