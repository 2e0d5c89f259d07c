package app.registration.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import app.booking.ActionDispatcher2;
import app.dialogs.SalonRepository;
import app.event.sections.ClickDispatcher;
import app.slideup.SlideUpBaseFragment;
import registration2.MasterServicesView;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import utils.AppUtils;
import app.mainthread.MainThreadScheduler;

/**
 * The registration form of one service: name and price typed in place, the other fields through
 * their edit sheets, whose results come back through onActivityResult. Saving hands the service to
 * the services step of the registration flow.
 */
public class ServiceEditFormFragment extends SlideUpBaseFragment implements ServiceEditHostFragment {
    public static final int DEFAULT_MODE = 0;

    public Service editedService;
    public EditText nameInput;
    public EditText priceInput;
    /** Photos picked for the service that are not uploaded yet; saving uploads them first. */
    public ArrayList<Photo> linkedItems = new ArrayList<>();

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_form;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (editedService == null) {
            editedService = getArguments() != null ? (Service) getArguments().getParcelable("RegServiceEditFragment.ARG_SERVICE") : null;
            if (editedService == null) {
                editedService = new Service();
            }
        }
        nameInput = (EditText) view.findViewById(R.id.name);
        priceInput = (EditText) view.findViewById(R.id.price);
        nameInput.setText(editedService.name);
        if (editedService.price != null && editedService.price.signum() > 0) {
            priceInput.setText(editedService.price.toPlainString());
        }
        ClickDispatcher listener = new ClickDispatcher(this, 18);
        int[] ids = {R.id.reg_srv_desc_layout, R.id.reg_srv_desc_text, R.id.reg_srv_duration, R.id.reg_srv_duration_text,
                R.id.reg_srv_category, R.id.reg_srv_category_text, R.id.reg_srv_place, R.id.reg_srv_place_text,
                R.id.reg_srv_availability, R.id.reg_srv_availability_text, R.id.save};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(listener);
        }
        refreshViews();
    }

    /** An edit sheet closed with a result: its copy of the service replaces the edited one. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("RegServiceEditFragment.ARG_SERVICE")) {
            editedService = data.getParcelableExtra("RegServiceEditFragment.ARG_SERVICE");
            if (getView() != null) {
                refreshViews();
            }
        }
    }

    public final void refreshViews() {
        View view = getView();
        ((TextView) view.findViewById(R.id.reg_srv_desc_text)).setText(editedService.getDescription());
        ((TextView) view.findViewById(R.id.reg_srv_duration_text)).setText(editedService.duration > 0 ? AppUtils.formatDuration(getContext(), editedService.duration) : "");
        ProfGroup group = EventRepository.findGroup(editedService.group_id);
        ((TextView) view.findViewById(R.id.reg_srv_category_text)).setText(group != null ? group.name : "");
        ((TextView) view.findViewById(R.id.reg_srv_place_text)).setText(new Service.ProvidingParams(editedService).getProvidingPlaceText(getContext()));
        ((TextView) view.findViewById(R.id.reg_srv_availability_text)).setText(app.ui4.ServiceEditFragment.visibilityLabel(getContext(), editedService.visibility_state));
    }

    /** Hands the service to the services step, which sends it, and closes the form. */
    public final void saveService() {
        // The flow's registry is the host activity's; the services step listens on it.
        bindFlow();
        if (flow != null) {
            flow.dispatch(new MasterServicesView.ServiceEvent(editedService));
        }
        dismiss();
    }

    /** Uploads the linked photos one after another; each joins the service's gallery, then it is saved. */
    public final void saveWithLinkedItems() {
        if (linkedItems.isEmpty()) {
            saveService();
            return;
        }
        if (editedService.gallery_ids == null) {
            editedService.gallery_ids = new ArrayList<>();
        }
        final Photo photo = linkedItems.remove(0);
        final ActionDispatcher2 addToGallery = new ActionDispatcher2(new GalleryStep(editedService), 12);
        SalonRepository.INSTANCE.uploadPhoto(Uri.parse(photo.photo))
                .observeOn(MainThreadScheduler.get())
                .subscribe(new rx.functions.Action1<Photo>() {
                    @Override
                    public void call(Photo uploaded) {
                        addToGallery.call(uploaded);
                        saveWithLinkedItems();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // The photo goes back to the list, so a second save tries it again.
                        linkedItems.add(0, photo);
                        AppUtils.showToast(getActivity(), R.string.connection_lost);
                    }
                });
    }
}
