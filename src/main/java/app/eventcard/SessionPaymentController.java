/*
 * Drives the payment block of the session card. It shows price, commission and totals, reads the
 * amount the customer paid, and wires the confirm button and menu to approve, save, pay, edit and
 * reject actions. onEventReady is the main entry: it stores the event, computes amounts locally or
 * from the server's price calculation, then calls updateButtons, which picks the button action
 * from the approval and done state. saveAndRun saves through CustomerApi only when an activity
 * listener handles the event, then runs a follow-up action. The payment callbacks in this package
 * feed returned events back through onEventReady.
 */
package app.eventcard;

import actions.SessionActions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.JsonElementCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.connectivity.ConnectivityMonitor;

import events.BaseEventActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.ApiProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;

import selectors.ServiceFields;

import tasks.ReminderRunnable;

import keys.KeyBuilder;

import common.ActionClickListenerWrapper;
import utils.AppUtils;
import report.ui.RunnableSpan;

import app.kotlin.ViewUtils;

public final class SessionPaymentController extends BaseSessionController
{
  public TextView priceLabel;
  public TextView priceValue;
  public TextView commissionLabel;
  public TextView commissionValue;

  public TextView commissionPercent;

  public TextView discountLabel;
  public TextView discountValue;
  public TextView totalLabel;
  public TextView totalValue;

  public SessionMoneyInput moneyInput;

  public View menu;
  public TextView confirmButton;

  /**
   * Last event passed to onEventReady or onEventUpdated. It is null before the first call, which
   * onPause and onMenuItem check for.
   */
  public Event event;

  /**
   * Amount read from moneyInput by the last saveAndRun, or zero when the text did not parse;
   * applyChanges copies it into the event.
   */
  public BigDecimal cost;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // RESULT_OK results are routed by request code. 8283 reloads the event whose id the edit
    // screen returns, 7173 leaves the screen after the reject screen returns, 3922 runs the menu
    // option picked, and 2004 goes to the reject option.
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode)
      {
        case 8283:
          {
            activity.loadEvent(data.getIntExtra("event_id", 0));
            break;
          }
        case 7173:
          {
            activity.onBackPressed();
            break;
          }
        case 3922:
          {
            onMenuItem(data.getIntExtra(NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID, 0));
            break;
          }
        case 2004:
          {
            onMenuItem(40);
            break;
          }
      }
    }
    // Result code 1 from request 2004 instead focuses the amount field and posts a task on it
    // after 100 ms.
    if (resultCode == 1)
    {
      if (requestCode == 2004)
      {
        moneyInput.moneyInput.requestFocus();
        moneyInput.moneyInput.postDelayed(new androidx.activity.ScreenTask(moneyInput, 29), 100);
      }
    }
  }

  @Override
  public final void onPause()
  {
    // Only a done event is saved on pause, using the amount currently typed.
    if (event != null && event.state == Event.EventState.done)
    {
      // Тут мы выдираем данные формы
      saveAndRun(SessionActions.AFTER_SAVE);
    }
  }

  @Override
  public final void bind(BaseEventActivity activity, View parentView)
  {
    this.view = parentView;
    this.activity = activity;

    ViewGroup confirmationLayout = (ViewGroup) parentView.findViewById(R.id.confirmation_layout);

    priceLabel = findView(R.id.confirm_price_text);
    priceValue = findView(R.id.confirm_price_value);

    commissionLabel = findView(R.id.confirm_commission_text);
    commissionValue = findView(R.id.confirm_commission_value);

    commissionPercent = findView(R.id.confirm_commission_percent);

    discountLabel = findView(R.id.confirm_discount_text);
    discountValue = findView(R.id.confirm_discount_value);

    totalLabel = findView(R.id.confirm_total_text);
    totalValue = findView(R.id.confirm_total_value);

    menu = findView(R.id.menu);
    confirmButton = findView(R.id.button_confirm);
    moneyInput = findView(R.id.money_input);

    ViewUtils.applyStyle(null, priceLabel, priceValue, commissionLabel, commissionValue, commissionPercent, discountLabel, discountValue, confirmButton);
    ViewUtils.applyStyle(null, totalLabel, totalValue);

    menu.setOnClickListener(new ActionClickListenerWrapper(new com.google.android.material.datepicker.MultiPurposeClickListener(activity, 25)));

    // Stays hidden until updateButtons gives it a label and a click action.
    confirmButton.setVisibility(View.INVISIBLE);

    List<String> urlsList = new ArrayList<>();
    Collections.addAll(urlsList, activity.getResources().getStringArray(R.array.support_links));

    // the whole commission caption is one white clickable link
    TextView label = commissionLabel;
    ReminderRunnable link = new ReminderRunnable(activity, 21);
    SpannableString text = new SpannableString(label.getText());
    text.setSpan(new RunnableSpan(link), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Without LinkMovementMethod, the RunnableSpan would not respond to taps.
    label.setMovementMethod(LinkMovementMethod.getInstance());
    label.setText(text);
  }

  public final void saveAndRun(final Runnable action)
  {
    try
    {
      // An unparsable amount is saved as zero instead of stopping the save.
      cost = moneyInput.getCost();
    }
    catch (NumberFormatException e)
    {
      cost = BigDecimal.ZERO;
    }

    // When no listener handles the event, nothing is sent to the server and action runs at once,
    // but the amount is still written into the event.
    boolean willSave = activity.anyListenerHandles(event);
    event.received_money_info_from_customer = cost;

    if (willSave)
    {
      CustomerApi.getInstance().saveEvent(event, false, false, new Callback<Event>()
      {
        @Override
        public void success(Event event, Response response)
        {
          // A reply that arrives after the screen began finishing is dropped, and action does not
          // run.
          if (activity.isFinishing())
          {
            return;
          }
          activity.notifyEventSaved(event);
          onEventReady(event);
          if (action != null)
          {
            action.run();
          }
        }

        // If the save fails, action does not run; EventPutCallback has already shown the error.
        @Override
        public void failure(RetrofitError error)
        {
        }
      });
    }
    else
    {
      action.run();
    }
  }

  public final void openProfile()
  {
    // Only paid-conversion events open the profile page. GlobalData is loaded before the link is
    // built with the session key appended.
    if (event.is_paid_conversion)
    {
      GlobalData.getInstance().ensureLoaded();
      String link = KeyBuilder.appendSessionKey(new StringBuilder().append("https://profile.example/masters/me?session_key="));
      Intent intent = new Intent(activity, WebViewActivity.class);
      intent.putExtra("url_extra", link);
      activity.startActivity(intent);
    }
  }

  public final boolean needsPayment(Event event)
  {
    // The paid-conversion flag comes from the stored event, while the payment status comes from
    // the argument. Both are the same object when called from updateButtons via onEventReady or
    // onEventUpdated.
    if (this.event.is_paid_conversion && !Event.PaymentStatus.paid.equals(event.payment_status))
    {
      return true;
    }
    return false;
  }

  public final void onMenuItem(int optionId)
  {
    if (event != null)
    {
      // Option 10 opens the support chat, 20 and 30 both open the edit screen, and 40 opens the
      // reject screen. Those screens report back through onActivityResult with codes 8283 and
      // 7173. Other ids do nothing, and so does any id while event is null.
      switch (optionId)
      {
        case 10:
          {
            ChatActivity.openSupportChat(activity);
            break;
          }
        case 20:
        case 30:
          {
            Intent intent = new Intent(activity, NewClientSessionEditActivity.class);
            intent.putExtra("event_id", event.id);
            activity.startActivityForResult(intent, 8283);
            activity.overridePendingTransition(0, 0);
            break;
          }
        case 40:
          {
            Intent intent = new Intent(activity, NewClientSessionRejectActivity.class);
            intent.putExtra("event_id", event.id);
            activity.startActivityForResult(intent, 7173);
            activity.overridePendingTransition(0, 0);
            break;
          }
      }
    }
  }

  public final void updateAmounts(Event event, BigDecimal cost)
  {
    // price is the sum of the services' PRICE_ADD field, starting from zero. It only fills the
    // price line; commission is figured from cost.
    BigDecimal price = AppUtils.sum(event.event_services, ServiceFields.PRICE_ADD, BigDecimal.ZERO);
    BigDecimal percent;
    if (this.event.is_paid_conversion)
    {
      percent = BigDecimal.valueOf(0.3);
    }
    else
    {
      percent = BigDecimal.ZERO;
    }

    // Example: cost 1000 on a paid-conversion event gives a commission of 300.0 and a percent
    // label of 30%. Otherwise percent and commission are both zero.
    BigDecimal commission = cost.multiply(percent);
    BigDecimal totalWithoutCommission = cost.subtract(commission);

    commissionPercent.setText(percent.movePointRight(2) + "%");
    priceValue.setText(AppUtils.formatMoney(price, event.getCurrency()));
    commissionValue.setText(AppUtils.formatMoney(commission, event.getCurrency()));
    discountValue.setText(AppUtils.formatMoney(BigDecimal.ZERO, event.getCurrency()));
    if (Event.PaymentStatus.paid.equals(event.payment_status))
      totalLabel.setText(R.string.new_client_approve_total_commission_paid);
    else
      totalLabel.setText(R.string.new_client_approve_total_commission);
    // The total line shows the commission amount; once the event is paid, only the label's wording
    // changes.
    totalValue.setText(AppUtils.formatMoney(commission, event.getCurrency()));
    moneyInput.setAmountHint(AppUtils.formatAmount(cost));
  }

  public TextWatcher amountWatcher = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
      BigDecimal totalCost;
      try
      {
        // Empty or non-numeric text counts as zero, so the amounts are redrawn on every edit
        // without throwing.
        totalCost = new BigDecimal(s.toString());
      }
      catch (Exception e)
      {
        totalCost = BigDecimal.ZERO;
      }
      updateAmounts(event, totalCost);
    }
  };

  public final void updateButtons(final Event event)
  {
    // An unapproved event shows the fixed price and an approve button. An approved one hides the
    // price and lets the paid amount be entered, prefilled with the received money when that is
    // not zero.
    if (!event.isApproved())
    {
      confirmButton.setText(R.string.new_notification_server_sms_balance_not_empty_button);
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          approve();
        }
      });
      priceValue.setVisibility(View.VISIBLE);
      moneyInput.setVisibility(View.GONE);
    }
    else
    {
      confirmButton.setText(R.string.new_client_session_do);
      confirmButton.setOnClickListener(v -> saveAndRun(SessionActions.AFTER_SAVE));
      priceValue.setVisibility(View.GONE);
      moneyInput.setVisibility(View.VISIBLE);
      moneyInput.setCurrencyName(event.getCurrency());
      if (!event.getReceivedMoney().equals(BigDecimal.ZERO))
        moneyInput.setCost(event.getReceivedMoney());
    }
    confirmButton.setVisibility(View.VISIBLE);

    // For a done event the earlier click action is replaced. If payment is still needed, the
    // button saves and then posts action 4 with a PaymentRefreshCallback; otherwise it only saves.
    // The label reads pay or save to match.
    if (event.state == Event.EventState.done)
    {
      if (needsPayment(event))
        confirmButton.setOnClickListener(v -> saveAndRun(() -> CustomerApi.getInstance().postEventAction(event, new PaymentRefreshCallback(SessionPaymentController.this), 4)));
      else
        confirmButton.setOnClickListener(v -> saveAndRun(SessionActions.AFTER_SAVE));

      confirmButton.setText(needsPayment(event) ? R.string.new_client_session_pay : R.string.new_client_session_save);
    }
  }

  /**
   * Posts the payment of the session (action 4); the event that comes back is shown by this
   * controller.
   */
  public final void submit()
  {
    CustomerApi.getInstance().postEventAction(event, new PaymentRefreshCallback(SessionPaymentController.this), 4);
  }

  public final void approve()
  {
    // Both branches post action 1. When a listener handles the event, it is saved first, and the
    // action is posted for the event the save returned.
    if (activity.anyListenerHandles(event))
    {
      CustomerApi.getInstance().saveEvent(event, false, false, new Callback<Event>()
      {
        @Override
        public void success(Event event, Response response)
        {
          CustomerApi.getInstance().postEventAction(event, new ApprovedEventCallback(SessionPaymentController.this), 1);
        }

        @Override
        public void failure(RetrofitError error)
        {
        }
      });
    }
    else
    {
      CustomerApi.getInstance().postEventAction(event, new Callback<Event>()
      {
        @Override
        public void success(Event eventInSavedState, Response response)
        {
          NotificationSetting.dispatchSessionEvent(eventInSavedState, NotificationSetting.Type.approved_event);
          onEventReady(eventInSavedState);
          activity.notifyEventSaved(eventInSavedState);
        }

        @Override
        public void failure(RetrofitError error)
        {
        }
      }, 1);
    }
  }

  @Override
  public void onEventReady(Event incomeEvent)
  {
    super.onEventReady(incomeEvent);
    event = incomeEvent;

    // A done event uses the customer money already stored on it, so no server call is made.
    if (incomeEvent.state == Event.EventState.done)
    {
      updateAmounts(incomeEvent, incomeEvent.getCustomerMoney());
      moneyInput.getMoneyInput().removeTextChangedListener(amountWatcher);
      moneyInput.setCost(incomeEvent.getCustomerMoney());
      // Added after setCost, so the value set here does not come back through the watcher.
      moneyInput.getMoneyInput().addTextChangedListener(amountWatcher);
    }
    else if (!ConnectivityMonitor.instance.isOfflineState())
    {
      // For an event that is online and not done, the server computes the price, and amounts are
      // drawn from its total_price when it answers, which may be after updateButtons below has
      // run.
      CustomerApi customerApi = CustomerApi.getInstance();

      Callback<JsonElement> callback = new Callback<JsonElement>()
      {
        @Override
        public void success(JsonElement jsonElement, Response response)
        {
          updateAmounts(incomeEvent, jsonElement.getAsJsonObject().get("total_price").getAsBigDecimal());
          moneyInput.getMoneyInput().removeTextChangedListener(amountWatcher);
          // Removing before adding keeps exactly one watcher attached even when this reply arrives
          // on repeated reloads.
          moneyInput.getMoneyInput().addTextChangedListener(amountWatcher);
        }

        @Override
        public void failure(RetrofitError error)
        {
        }
      };

      AppUtils.setSilent(false);
      JsonObject eventJson = customerApi.buildEventJson(incomeEvent, incomeEvent.master_id, incomeEvent.original_event_id);
      ApiProvider.getApi().postEventCalculatePriceMaster(customerApi.getSessionKey(), eventJson, new JsonElementCallback(callback));
    }
    else
    {
      // Offline fallback draws the amounts from the customer money stored on the event.
      updateAmounts(incomeEvent, incomeEvent.getCustomerMoney());
    }

    updateButtons(incomeEvent);

    // A non-editable event loses the confirm button and menu, and its amount field is disabled.
    if (!incomeEvent.isEditable())
    {
      confirmButton.setVisibility(View.GONE);
      menu.setVisibility(View.GONE);
      moneyInput.getMoneyInput().setEnabled(incomeEvent.isEditable());
    }
  }

  @Override
  public void onEventUpdated(Event event)
  {
    // Only the buttons are refreshed; the amounts keep the values from the last onEventReady.
    this.event = event;
    updateButtons(event);
  }

  @Override
  public final boolean applyChanges(Event eventToSave)
  {
    // After copying the amount from the last saveAndRun into received_money, returns true when it
    // differs from the received money.
    if (!eventToSave.getReceivedMoney().equals(cost))
    {
      eventToSave.received_money = cost;
      return true;
    }
    return false;
  }
}
