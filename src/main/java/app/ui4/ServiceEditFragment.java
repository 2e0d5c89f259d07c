/*
 * Edits either a catalogue Service or a service attached to an event, chosen by the fragment
 * arguments, and hands the outcome back to the host activity as an activity result. onCreateView
 * loads the entity into a ServiceHolder, fills the form and hides the rows that apply only to a
 * full Service. A single onClick handles the action bar buttons and the row taps, and the pickers
 * those taps launch reply through onActivityResult, which writes their answers into the holder.
 * Saving validates the form, records changes against a snapshot taken at load time and finishes.
 * DeleteHandler and ExitHandler act only once the confirm dialog reports a positive answer.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import app.filter.DecimalInputFilter;
import app.screens.ServicePicker;
import app.screens.TimebreakController;
import app.changes.EntityChangeStore;
import dialogs.TimePickerDialog;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceMatchPredicate;
import ru.dalvetix.model.StringMatchPredicate;
import ru.dalvetix.screens.ServiceProvidingAtSelectionActivity;
import ru.dalvetix.screens.ServiceVisibilitySelectionActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;
import repository.EventRepository;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

/**
 * Fields are assigned in onCreateView, and onClick and onActivityResult assume it has run.
 * serviceHolder holds the entity being edited, while service keeps an unedited copy.
 */
public class ServiceEditFragment extends BaseScreenFragment implements View.OnClickListener {

  public EditText nameEdit;
  public EditText costEdit;
  public EditText descriptionEdit;
  public TextView onlineOrderingText;
  public TextView specialityText;
  public ServicePicker specialityPicker;

  public TextView providingText;
  public TextView currencyText;
  public TextView timeText;
  public PortfolioView portfolioView;
  /**
   * Baseline copy taken when editing by id; it stays null when the fragment is opened with an
   * event_service argument.
   */
  public Service service;

  public TimebreakController serviceOptions;
  public ServiceHolder serviceHolder;

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_edit_service, container, false);

    serviceHolder = new ServiceHolder(this);

    // The mode is picked from two keys checked in order: service_id loads a stored Service, while
    // event_service takes an entity passed in directly. Missing arguments, or neither key, throw.
    Bundle args = getArguments();
    if (args == null) {
      throw new IllegalArgumentException("arguments are required by ServiceEditFragment");
    } else if (args.containsKey("service_id")) {
      int id = args.getInt("service_id");
      // The stored entity is passed through EntityChangeStore.resolveChange with its id. If the
      // result is null, the host is finished and the bare view is returned, so none of the widget
      // fields below are assigned.
      IService entity = EntityChangeStore.resolveChange(id, EventRepository.getEventService(id));
      if (entity == null) {
        getActivity().finish();
        return v;
      }
      // The holder gets one copy to edit and service gets a copy of that, so edits never reach the
      // baseline later passed to recordFieldChanges.
      serviceHolder.setEntity(((Service)entity).copy());
      service = serviceHolder.getService().copy();
    } else if (args.containsKey("event_service")) {
      serviceHolder.setEntity((IService)args.getSerializable("event_service"));
    } else {
      throw new IllegalArgumentException("service_id or event_service_id is required by ServiceEditFragment");
    }

    nameEdit = (EditText)v.findViewById(R.id.edit_service_name);
    timeText = (TextView)v.findViewById(R.id.edit_service_time);
    currencyText = (TextView)v.findViewById(R.id.edit_service_currency);
    currencyText.setHint(GlobalData.getInstance().getAccount().getCurrency().name);
    descriptionEdit = (EditText)v.findViewById(R.id.edit_service_description);
    onlineOrderingText = (TextView)v.findViewById(R.id.edit_service_online_ordering);
    providingText = (TextView)v.findViewById(R.id.edit_service_providing_text);

    // The picker starts from the text currently shown. The chosen value is stored on the entity as
    // its duration and displayed through AppUtils.formatDuration, and the save check later reads
    // this text.
    timeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TimePickerDialog dialog = TimePickerDialog.newInstance(timeText.getText().toString());
        dialog.listener = new TimePickerDialog.OnTimeSelectedListener() {
          @Override
          public void onTimeSelected(float value) {
            if (serviceHolder != null) {
              serviceHolder.getEntity().setDuration(value);
            }
            if (timeText != null) {
              timeText.setText(AppUtils.formatDuration(value));
            }
          }
        };
        dialog.show(getFragmentManager(), "1");
      }
    });
    costEdit = (EditText)v.findViewById(R.id.edit_service_cost);
    // DecimalInputFilter limits what can be typed into the cost; the value is parsed only on save.
    costEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
    specialityText = (TextView)v.findViewById(R.id.edit_service_speciality);
    v.findViewById(R.id.edit_service_speciality_layout).setOnClickListener(this);
    v.findViewById(R.id.edit_service_online_ordering_layout).setOnClickListener(this);
    portfolioView = (PortfolioView) v.findViewById(R.id.service_portfolio);
    View servicesPortfolioHeader = v.findViewById(R.id.service_portfolio_header);

    // When the host was started with EXTRA_FROM_SESSION the speciality row is hidden, so it cannot
    // be tapped to open the picker.
    if(getActivity() != null && getActivity().getIntent().hasExtra("EXTRA_FROM_SESSION")) {
      v.findViewById(R.id.edit_service_speciality_layout).setVisibility(View.GONE);
    }

    if (serviceHolder != null) {
      // The speciality picker and the duration controller share the holder, so their changes land
      // on the same entity that saving reads.
      specialityPicker = new ServicePicker(this, specialityText, new ServiceSupplier(serviceHolder, 1));
      serviceOptions = new TimebreakController(this, serviceHolder);
      serviceOptions.bindViews(v);

      nameEdit.setText(serviceHolder.getEntity().getName(), TextView.BufferType.EDITABLE);
      timeText.setText(
          AppUtils.formatDuration(serviceHolder.getEntity().getDuration()),
          TextView.BufferType.EDITABLE);
      costEdit.setText(
          String.valueOf(serviceHolder.getEntity().getPrice()),
          TextView.BufferType.EDITABLE);
      descriptionEdit.setText(serviceHolder.getEntity().getDescription());

      // Visibility, providing place and portfolio exist only for a full Service. For any other
      // IService those rows and the portfolio header are hidden, and the providing row gets no
      // click listener.
      if (serviceHolder.getEntity() instanceof Service) {
        onlineOrderingText.setText(visibilityLabel(getContext(), serviceHolder.getService().visibility_state));
        providingText.setHint(getString(R.string.create_service_provided_at) + ": " +
            new Service.ProvidingParams(serviceHolder.getService()).getProvidingPlaceText(getContext()));
        v.findViewById(R.id.edit_service_providing_layout).setOnClickListener(this);

        portfolioView.setType(4);
        portfolioView.emptyTextView.setText(R.string.portfolio_empty_for_service);
        portfolioView.setOnAddPortfolioListener(new PortfolioAddHandler(this, 1));
        portfolioView.setPicturesList(EventRepository.getServicePictures(serviceHolder.getService()));
      }
      else {
        v.findViewById(R.id.edit_service_online_ordering_layout).setVisibility(View.GONE);
        v.findViewById(R.id.edit_service_providing_layout).setVisibility(View.GONE);

        portfolioView.setVisibility(View.GONE);
        servicesPortfolioHeader.setVisibility(View.GONE);
      }
    }

    Button deleteButton = (Button) v.findViewById(R.id.edit_service_delete);
    // Deletion happens only through DeleteHandler, after the confirm dialog answers.
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.showConfirmDialog(
            getActivity(),
            new ServiceEditFragment.DeleteHandler(ServiceEditFragment.this),
            getResources().getString(R.string.alert_dialog_delete_service_title),
            getResources().getString(R.string.alert_dialog_delete_service_msg),
            getResources().getString(R.string.alert_dialog_yes),
            getResources().getString(R.string.alert_dialog_no));
      }
    });

    // prepare action bar

    ActionBar actionBar = getActivity().getActionBar();
    // Replaces the title and home icon with a custom layout whose OK and cancel buttons are routed
    // to this fragment's onClick.
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);

    View actionBarLayout = inflater.inflate(R.layout.action_bar_edit_layout, null);
    actionBar.setCustomView(actionBarLayout);
    actionBar.setDisplayShowCustomEnabled(true);

    Button okButton = (Button) actionBarLayout.findViewById(R.id.action_bar_button_ok);
    okButton.setOnClickListener(this);

    Button cancelButton = (Button) actionBarLayout.findViewById(R.id.action_bar_button_cancel);
    cancelButton.setOnClickListener(this);

    // Event services cannot be renamed here: the name field and its divider are hidden and a hint
    // is shown instead.
    if(serviceHolder.getEntity() != null && EventService.class.isInstance(serviceHolder.getEntity())) {
      nameEdit.setVisibility(View.GONE);
      v.findViewById(R.id.edit_service_name_divider).setVisibility(View.GONE);
      v.findViewById(R.id.edit_service_hint).setVisibility(View.VISIBLE);
    }


    return v;
  }

    @Override
  public void onClick(View view) {
    // A null holder means the form was never set up, so every click is ignored.
    if (serviceHolder == null) {
      return;
    }

    switch (view.getId()) {
      case R.id.action_bar_button_ok:
        {
          // The typed name is written to the entity before the empty check. An empty name
          // therefore stays on the in-memory entity while the save silently does nothing.
          String newName = nameEdit.getText().toString();
          serviceHolder.getEntity().setName(newName);

          if (newName.isEmpty()) {
            return;
          }

          // another service already uses this name
          if (AppUtils.findFirst(
              AppUtils.mapList(
                  EntityChangeStore.resolveList(
                      ServiceChangeMerger.INSTANCE,
                      EventRepository.getAllServices(GlobalData.getInstance().getAccount()),
                      Service.class),
                  new MultiPurposeListener(this, 22)),
              new StringMatchPredicate(newName, 7)) != null) {
            // Reached when any service in the account, after resolveList merges in pending
            // changes, maps to a value that matches the new name. The alert reuses the wrong-time
            // title string.
            AppUtils.showAlert(
                getActivity(),
                getResources().getString(R.string.new_session_wrong_time_alert_title),
                getResources()
                    .getString(R.string.create_service_alert_used_name));
            return;
          }

          // A cost that cannot be parsed falls back to zero rather than blocking the save. Price
          // and description are set before the checks that follow, so a later early return leaves
          // them on the entity.
          BigDecimal newCost = AppUtils.parsePrice(costEdit.getText().toString(), BigDecimal.ZERO);
          serviceHolder.getEntity().setPrice(newCost);
          serviceHolder.getEntity().setDescription(descriptionEdit.getText().toString());

          // An empty duration text, or exactly 0:00, blocks saving.
          if (timeText.getText().toString().isEmpty() ||
              timeText.getText().toString().equals("0:00")) {
            AppUtils.showAlert(
                getActivity(),
                getResources().getString(R.string.new_session_wrong_time_alert_title),
                getResources().getString(R.string.create_service_alert_empty_time));
            return;
          }

          // The speciality picker handles its own failure; a false result only stops the save.
          if (!specialityPicker.validate()) {
            return;
          }

          Intent intent;
          int result;
          if (Service.class.isInstance(serviceHolder.getEntity())) {
            // The load-time snapshot and the edited service are handed to recordFieldChanges under
            // the service id. The caller then receives result code 1 with that id.
            EntityChangeStore.recordFieldChanges(
                serviceHolder.getEntity().getServiceId(),
                service, serviceHolder.getService());
            if (getActivity() == null) {
              return;
            }
            intent = new Intent();
            intent.putExtra("service_id", serviceHolder.getService().id);
            result = 1;
          }
          else if (EventService.class.isInstance(serviceHolder.getEntity())) {
            if (getActivity() == null) {
              return;
            }
            intent = new Intent();
            intent.putExtra("event_service", (Parcelable) (EventService)serviceHolder.getEntity());
            result = Activity.RESULT_OK;
          }
          else {
            // Any other IService leaves the activity open with no result set.
            break;
          }
          getActivity().setResult(result, intent);
          getActivity().finish();
          break;
        }
      case R.id.action_bar_button_cancel:
        // Leaving goes through a confirm dialog; ExitHandler then returns without saving.
        AppUtils.showConfirmDialog(
            getActivity(),
            new ServiceEditFragment.ExitHandler(this),
            getResources().getString(R.string.alert_dialog_exit_title),
            getResources().getString(R.string.alert_dialog_exit_msg),
            getResources().getString(R.string.alert_dialog_yes),
            getResources().getString(R.string.alert_dialog_no));
        break;
      case R.id.edit_service_speciality_layout:
        specialityPicker.openSpecializationPicker(
            serviceHolder.getEntity().getGroupId());
        break;
      case R.id.edit_service_online_ordering_layout:
        // Both this picker and the providing picker below reply through onActivityResult.
        ServiceVisibilitySelectionActivity.start(this);
        break;
      case R.id.edit_service_providing_layout:
        ServiceProvidingAtSelectionActivity.start(this, new Service.ProvidingParams(serviceHolder.getService()));
        break;
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // keep only the lower 16 bits of the request code
    requestCode &= 0xFFFF;

    // Called for every result whatever its result code, unlike the branches below, which need
    // RESULT_OK. Masking first lets codes such as 2, 3 and 4 compare equal even when higher bits
    // were set on the request.
    serviceOptions.onDurationResult(requestCode, resultCode, data);

    if (resultCode == Activity.RESULT_OK) {
      specialityPicker.onActivityResult(requestCode, resultCode, data);

      if (requestCode == 2) {
        // The returned integer indexes Service.Visibility.values(), so its order must match the
        // selection screen. A missing extra gives 0, the first declared constant.
        serviceHolder.getService().visibility_state = Service.Visibility.values()[
            data.getIntExtra("ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY", 0)];
        onlineOrderingText.setText(visibilityLabel(getContext(), serviceHolder.getService().visibility_state));
      }
      if (requestCode == 3) {
        // The returned parameters are applied to the held service, and the hint is rebuilt from it
        // with the same text format as in onCreateView.
        serviceHolder.getService().applyProvidingParams((Service.ProvidingParams) data.getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS"));
        providingText.setHint(getString(R.string.create_service_provided_at) + ": " +
                                      new Service.ProvidingParams(serviceHolder.getService()).getProvidingPlaceText(getContext()));
      }
      if (requestCode == 4) {
        // Replaces the held entity with the Service returned by the photos screen, then reloads
        // the portfolio pictures from it.
        serviceHolder.setEntity((Service) data.getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE"));
        portfolioView.setPicturesList(EventRepository.getServicePictures(serviceHolder.getService()));
      }
    }
  }

  public final static int DEFAULT_CODE = 0;

  /**
   * Maps each of the four listed constants to its label; any other constant falls back to the
   * visible label.
   */
  static public String visibilityLabel(Context c, Service.Visibility s) {
    switch (s) {
      case visible:
        return c.getString(R.string.edit_service_state_visible);

      case only_for_contacts:
        return c.getString(R.string.edit_service_state_only_for_contacts);

      case only_for_guests:
        return c.getString(R.string.edit_service_state_only_for_guests);

      case hidden:
        return c.getString(R.string.edit_service_state_hidden);
    }
    return c.getString(R.string.edit_service_state_visible);
  }

  /**
   * Runs when the delete confirm dialog posts its answer. The fragment is held weakly so that a
   * queued message does not keep it reachable.
   */
  public static final class DeleteHandler extends Handler {

    public static final int DEFAULT_CODE = 0;

    public final WeakReference<ServiceEditFragment> activityRef;

    public DeleteHandler(ServiceEditFragment fragment) {
      activityRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      // 1 means the deletion was confirmed
      if (msg.what != 1) {
        return;
      }

      Intent intent;
      int result;

      // The kind is read from the first entity in the holder; an empty list is treated as a
      // Service.
      boolean isEventService =
          !activityRef.get().serviceHolder.entities.isEmpty() &&
              activityRef.get().serviceHolder.entities.get(0) instanceof EventService;

      ServiceEditFragment fragment = activityRef.get();
      if(!isEventService) {
        // Every event whose services match this one is deleted, then the service is passed to
        // saveChange, and the caller gets code 1 with the service id.
        Service s = fragment.serviceHolder.getService();
        List<Event> events = EventRepository.getAllEvents();
        for (Event e : events) {
          if (AppUtils.findFirst(e.event_services, new ServiceMatchPredicate(s, 1)) != null) {
            e.delete();
          }
        }
        EntityChangeStore.saveChange(s.id, s);
        intent = new Intent();
        intent.putExtra("service_id", s.id);
        result = 1;
        // Without a host activity nothing more happens, even though the matching events were
        // already deleted.
        if (activityRef.get().getActivity() == null) {
          return;
        }
        if (activityRef.get().getActivity().getCurrentFocus() != null) {
          AppUtils.hideKeyboard(
              activityRef.get().getActivity(),
              activityRef.get().getActivity().getCurrentFocus());
        }
        activityRef.get().getActivity().setResult(result, intent);
      }
      else {

        // For an event service nothing is deleted or saved. The handler only hides the keyboard
        // and returns code 1 with the service id.
        if (fragment.getActivity().getCurrentFocus() != null) {
          AppUtils.hideKeyboard(
                  activityRef.get().getActivity(),
                  activityRef.get().getActivity().getCurrentFocus());
        }

        if (activityRef.get().serviceHolder != null) {
          intent = new Intent();
          intent.putExtra("service_id", activityRef.get().serviceHolder.getEntity().getServiceId());
          result = 1;
          activityRef.get().getActivity().setResult(result, intent);
        }
      }

      // Both branches end by finishing the host.
      activityRef.get().getActivity().finish();
    }
  }

  /**
   * Runs when the exit confirm dialog answers, holding the fragment weakly. On confirmation it
   * hides the keyboard, returns RESULT_CANCELED and finishes, so none of the in-memory edits are
   * kept.
   */
  public static final class ExitHandler extends Handler {

    public final WeakReference<ServiceEditFragment> activityRef;

    public ExitHandler(ServiceEditFragment fragment) {
      activityRef = new WeakReference<ServiceEditFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      // 1 means leaving was confirmed
      if (msg.what != 1) {
        return;
      }

      if (activityRef.get().getActivity().getCurrentFocus() != null) {
        AppUtils.hideKeyboard(
            activityRef.get().getActivity(),
            activityRef.get().getActivity().getCurrentFocus());
      }
      activityRef.get().getActivity().setResult(Activity.RESULT_CANCELED);
      activityRef.get().getActivity().finish();
    }
  }

}
