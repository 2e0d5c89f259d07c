/*
 * Form for creating a new service, whose helpers ServicePicker, ServiceSupplier and
 * TimebreakController all work on one shared ServiceHolder. Pickers opened from onClick report
 * back through onActivityResult, which updates the fields kept here. The add button checks the
 * name, looks for a matching stored service, and then checks the duration and the speciality
 * picker. It then saves directly, or first asks for confirmation through confirmHandler when the
 * cost is zero. saveService copies the form into the holder's Service, records a create change
 * with an id from EntityChangeStore, and leaves ServiceFinishRunnable to return the service to the
 * caller.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceProvidingAtSelectionActivity;
import ru.dalvetix.screens.ServiceVisibilitySelectionActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;

import app.changes.EntityChangeStore;
import app.salon.ui.MatchPredicate;
import config.AppConfig;
import app.screens.ServicePicker;
import app.screens.TimebreakController;
import dialogs.TimePickerDialog;
import app.filter.DecimalInputFilter;
import predicates.HasIdPredicate;
import app.registry.ModelRegistry;
import repository.EventRepository;
import utils.AppUtils;

public class ServiceCreateFragment extends BaseScreenFragment implements View.OnClickListener {
    public static final int FLAG_NONE = 0;
    public EditText costInput;
    /**
     * Created in onCreateView and handed to the picker, supplier and timebreak controller, so they
     * all edit the same Service; fillService creates one only if it is still null.
     */
    public ServiceHolder serviceHolder;
    /**
     * Set only by the time picker dialog, and stays 0 until the user picks a value.
     */
    public float duration;
    public EditText nameInput;
    public String serviceName;
    public Service.ProvidingParams providingParams = new Service.ProvidingParams();
    public TextView timeText;
    public EditText descriptionInput;
    public TextView currencyText;
    /**
     * Set by the add button from the cost field; fillService stores zero while it is null.
     */
    public BigDecimal price;
    public TextView specialityText;
    public TextView visibilityText;
    public TextView providingText;
    /**
     * Starts as visible and is replaced only by an OK result from the visibility picker.
     */
    public Service.Visibility visibility = Service.Visibility.visible;
    public ServicePicker servicePicker;
    public TimebreakController timebreakController;
    public PortfolioView portfolioView;
    /**
     * Any other what value does nothing.
     */
    public Handler confirmHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // 1 means the user agreed to save the service without a cost
            if (message.what == 1) {
                ServiceCreateFragment.saveService(ServiceCreateFragment.this);
            }
        }
    };

    /**
     * Static, so both the confirm handler and the add button can call it with the fragment.
     * fillService has to run first, because the holder's service is read straight afterwards.
     */
    public static void saveService(ServiceCreateFragment serviceCreateFragment) {
        serviceCreateFragment.fillService();
        // The finish runnable is stored as the registry's pending action before runPending is
        // called on that same registry below.
        ModelRegistry.instance.pendingAction = new ServiceFinishRunnable(serviceCreateFragment);
        AppUtils.setSyncing(false);
        Service service = serviceCreateFragment.serviceHolder.getService();
        // Both the Service object and the saved create change take their id from getMinEntityId.
        int id = EntityChangeStore.getMinEntityId();
        serviceCreateFragment.serviceHolder.getService().id = id;
        EntityChanges.forCreate(EntityChangeStore.getMinEntityId(), service).save();
        ModelRegistry.instance.runPending();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // keep only the lower 16 bits, the request code of this fragment
        int code = requestCode & 0xffff;
        // The timebreak controller gets every result, cancelled ones and any code included, before
        // the RESULT_OK filter below.
        this.timebreakController.onDurationResult(code, resultCode, intent);
        // Cancelled results change nothing below.
        if (resultCode == Activity.RESULT_OK) {
            // Code 2 is the visibility result: the int extra indexes Service.Visibility, and a
            // missing extra gives index 0, the first constant. An index outside the enum throws.
            if (code == 2) {
                this.visibility = Service.Visibility.values()[intent.getIntExtra("ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY", 0)];
                this.visibilityText.setText(ServiceEditFragment.visibilityLabel(getContext(), this.visibility));
            }
            // The picker receives every OK result, whatever its code.
            this.servicePicker.onActivityResult(code, resultCode, intent);
            if (code == 3) {
                // The returned providing params replace the old object entirely, and the hint is
                // rebuilt from them.
                this.providingParams = (Service.ProvidingParams) intent.getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS");
                this.providingText.setHint(getString(R.string.create_service_provided_at) + ": " + this.providingParams.getProvidingPlaceText(getContext()));
            }
            // Only the gallery ids are copied from the returned service, so the other values held
            // in the form's Service stay as they are; the portfolio is then redrawn from those
            // ids.
            if (code == 4) {
                Service service = (Service) intent.getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE");
                this.serviceHolder.getService().gallery_ids.clear();
                this.serviceHolder.getService().gallery_ids.addAll(service.gallery_ids);
                this.portfolioView.setPicturesList(EventRepository.getGalleryPictures(this.serviceHolder.getService()));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_create_service, viewGroup, false);
        this.nameInput = (EditText) inflate.findViewById(R.id.create_service_name);
        // The field is filled here only when serviceName is already set; the arguments below may
        // override it.
        if (this.serviceName != null) {
            this.nameInput.setText(this.serviceName, TextView.BufferType.EDITABLE);
        }
        this.timeText = (TextView) inflate.findViewById(R.id.create_service_time);
        this.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(AppConfig.instance);
                // The dialog opens on the current time text, and the chosen value is stored in
                // duration and shown formatted.
                TimePickerDialog dialog = TimePickerDialog.newInstance(ServiceCreateFragment.this.timeText.getText().toString());
                dialog.listener = new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public final void onTimeSelected(float value) {
                        ServiceCreateFragment.this.duration = value;
                        ServiceCreateFragment.this.timeText.setText(AppUtils.formatDuration(value));
                    }
                };
                dialog.show(ServiceCreateFragment.this.getFragmentManager(), "1");
            }
        });
        this.costInput = (EditText) inflate.findViewById(R.id.create_service_cost);
        this.currencyText = (TextView) inflate.findViewById(R.id.create_service_currency);
        this.currencyText.setHint(GlobalData.getInstance().getUser().getCurrency().name);
        this.costInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        this.specialityText = (TextView) inflate.findViewById(R.id.edit_service_speciality);
        inflate.findViewById(R.id.edit_service_speciality_layout).setOnClickListener(this);
        this.descriptionInput = (EditText) inflate.findViewById(R.id.edit_service_description);
        this.visibilityText = (TextView) inflate.findViewById(R.id.edit_service_online_ordering);
        this.providingText = (TextView) inflate.findViewById(R.id.edit_service_providing_text);
        // The new holder wraps an empty Service, which every helper built below shares.
        ServiceHolder holder = this.serviceHolder = new ServiceHolder(this, new Service());
        this.servicePicker = new ServicePicker(this, this.specialityText, new ServiceSupplier(holder, 0));
        this.timebreakController = new TimebreakController(this, this.serviceHolder);
        this.timebreakController.bindViews(inflate);
        if (getArguments() != null) {
            // A name in the arguments replaces serviceName and the field's text.
            this.serviceName = getArguments().getString("ARG_NAME.ServiceCreateFragment");
            if (this.nameInput != null) {
                this.nameInput.setText(this.serviceName);
            }
            ProfGroup group;
            // A positive group id selects that group directly; a missing or zero id falls back to
            // the first group that MatchPredicate accepts for the service name.
            if (getArguments().getInt("ARG_GROUP_ID.ServiceCreateFragment", 0) > 0) {
                group = EventRepository.findGroup(getArguments().getInt("ARG_GROUP_ID.ServiceCreateFragment"));
                this.serviceHolder.getModel().setGroupId(group.id);
                this.specialityText.setText(group.name);
            } else {
                Objects.requireNonNull(this.servicePicker);
                group = AppUtils.findFirst(EventRepository.getAllGroups(), new MatchPredicate(this.serviceName, 3));
                // With no match, or no model in the holder, the speciality stays unset.
                if (!(group == null || this.serviceHolder.getModel() == null)) {
                    this.serviceHolder.getModel().setGroupId(group.id);
                    this.specialityText.setText(group.name);
                }
            }
        }
        this.visibilityText.setText(ServiceEditFragment.visibilityLabel(getContext(), this.visibility));
        inflate.findViewById(R.id.edit_service_online_ordering_layout).setOnClickListener(this);
        this.providingText.setHint(getString(R.string.create_service_provided_at) + ": " + this.providingParams.getProvidingPlaceText(getContext()));
        inflate.findViewById(R.id.edit_service_providing_layout).setOnClickListener(this);
        this.portfolioView = (PortfolioView) inflate.findViewById(R.id.service_portfolio);
        inflate.findViewById(R.id.service_portfolio_header);
        this.portfolioView.setType(4);
        this.portfolioView.emptyTextView.setText(R.string.portfolio_empty_for_service);
        this.portfolioView.setOnAddPortfolioListener(new PortfolioAddHandler(this, 0));
        ((Button) inflate.findViewById(R.id.create_service_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each invalid case picks an alert message and falls through to the single
                // showAlert at the end, while every valid path returns before reaching it.
                ServiceCreateFragment fragment = ServiceCreateFragment.this;
                fragment.serviceName = fragment.nameInput.getText().toString();
                FragmentActivity activity;
                String title;
                Resources resources;
                int messageId;
                // The name is not trimmed, so a name made only of spaces passes this check.
                if (fragment.serviceName.isEmpty()) {
                    activity = fragment.getActivity();
                    title = fragment.getResources().getString(R.string.new_session_wrong_time_alert_title);
                    resources = fragment.getResources();
                    messageId = R.string.create_service_alert_empty_name;
                } else if (AppUtils.findFirst(EntityChangeStore.load(ServiceChangeMerger.INSTANCE, EventRepository.masterFilter(GlobalData.getInstance().getUser()), Service.class), new HasIdPredicate(ServiceCreateFragment.this, 26))
                        != null) {
                    // Reached when the lookup over the current user's stored services finds one
                    // that HasIdPredicate accepts for this fragment.
                    activity = fragment.getActivity();
                    title = fragment.getResources().getString(R.string.new_session_wrong_time_alert_title);
                    resources = fragment.getResources();
                    messageId = R.string.create_service_alert_used_name;
                } else {
                    String cost = fragment.costInput.getText().toString();
                    // The cost text is parsed with BigDecimal.ZERO as the default value, and the
                    // result is kept in price for fillService.
                    fragment.price = AppUtils.parseDecimal(cost, BigDecimal.ZERO);
                    // The duration is judged by the displayed text, not by the duration field:
                    // empty text, or exactly 0:00, leads to the empty-time alert.
                    if (!fragment.timeText.getText().toString().isEmpty() && !fragment.timeText.getText().toString().equals("0:00")) {
                        // A failed picker validation returns with no alert from this handler.
                        if (!fragment.servicePicker.validate()) {
                            return;
                        }
                        // compareTo ignores scale, so a zero cost written with any number of
                        // decimal places asks for confirmation here.
                        if (fragment.price.compareTo(BigDecimal.ZERO) == 0) {
                            // ask first; the confirm handler saves the service on "yes"
                            AppUtils.showConfirm(fragment.getActivity(), fragment.confirmHandler, fragment.getResources().getString(R.string.warning_title),
                                    fragment.getResources().getString(R.string.alert_message_go_set_cost),
                                    fragment.getResources().getString(R.string.alert_dialog_yes),
                                    fragment.getResources().getString(R.string.alert_dialog_no));
                        } else {
                            ServiceCreateFragment.saveService(fragment);
                        }
                        return;
                    }
                    activity = fragment.getActivity();
                    title = fragment.getResources().getString(R.string.new_session_wrong_time_alert_title);
                    resources = fragment.getResources();
                    messageId = R.string.create_service_alert_empty_time;
                }
                AppUtils.showAlert(activity, title, resources.getString(messageId));
            }
        });
        Objects.requireNonNull(AppConfig.instance);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Each row layout opens its own picker, and a click on any other view id does nothing.
        switch (view.getId()) {
            case R.id.edit_service_online_ordering_layout:
                ServiceVisibilitySelectionActivity.start(this);
                return;
            case R.id.edit_service_providing_layout:
                ServiceProvidingAtSelectionActivity.start(this, this.providingParams);
                return;
            case R.id.edit_service_speciality_layout:
                // The picker opens on the group currently set in the holder's model.
                this.servicePicker.openSpecializationPicker(this.serviceHolder.getModel().getGroupId());
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes every item already in the menu, including any added by the superclass call just
        // above.
        menu.clear();
    }

    public final void fillService() {
        // The name is read again from the field, so any edits made after the add button check
        // still end up in the service.
        this.serviceName = this.nameInput.getText().toString();
        if (this.serviceHolder == null) {
            this.serviceHolder = new ServiceHolder(this, new Service());
        }
        this.serviceHolder.getService().name = this.serviceName;
        this.serviceHolder.getService().duration = this.duration;
        // A price that was never parsed is saved as zero.
        this.serviceHolder.getService().price = this.price == null ? BigDecimal.ZERO : this.price;
        this.serviceHolder.getService().description = this.descriptionInput.getText().toString();
        this.serviceHolder.getService().visibility_state = this.visibility;
        this.serviceHolder.getService().applyProvidingParams(this.providingParams);
        // master_id is left untouched when no user is loaded.
        if (GlobalData.getInstance().getUser() != null) {
            this.serviceHolder.getService().master_id = GlobalData.getInstance().getUser().id;
        }
        // This keeps gallery_ids non-null for the save that follows.
        if (this.serviceHolder.getService().gallery_ids == null) {
            this.serviceHolder.getService().gallery_ids = new ArrayList<>();
        }
    }
}
