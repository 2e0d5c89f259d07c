/*
 * Runs the discount block of the session editing screen, where the customer picks bonus points or
 * a promocode. It checks a typed bonus amount against the bonus balance and a 30% price cap. It
 * also shows the customer what the booking earns on the confirm button. The constructor binds
 * views and works out the bonus ceiling. onCreate2 wires the text watchers and click listeners and
 * restores the saved mode. The session callbacks re-run updateFieldsEnabled and updateTask. State
 * is shared through getSession(): discountFlag picks the mode, bonusPointsUsed gates validation
 * and earned bonuses, and appliedPromocode feeds both the promocode presenter and the earned-bonus
 * math.
 */
package app.session;

import static java.math.BigDecimal.ZERO;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking.ActionDispatcher2;
import app.dialogs.SalonRepository;
import app.filter.DecimalInputFilter;
import app.pricing.PriceFunction;
import app.session2.EditSessionPromocodePresenter;
import app.session2.PromocodeTextWatcher;
import app.session2.SessionBookingState;
import app.tasks.TaskRunnable;
import app.ui.listeners2.MultiActionClickListener;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import registration3.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.marketplace.view.BonusButton;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import config.AppConfig;
import utils.AppUtils;

public final class BonusPromocodePresenter extends SessionScreen implements EditSessionPromocodePresenter.PromocodeListener {
    /**
     * Starts true. When false, the mode switch and the service and employee callbacks skip
     * refreshing the promocode presenter.
     */
    public boolean useBonusPoints = true;
    /**
     * Upper limit for a typed bonus amount, used both by the overbalance check in updateTask and
     * by the balance text in updateModeViews.
     */
    public BigDecimal maxBonusPoints;
    public TextView promocodeHeader;

    public View promocodeLayout;
    public LinearLayout promocodeBonusSwitch;
    public EditSessionPromocodePresenter promocodePresenter;
    public EditText promocodeInput;

    public View bonusPointsLayout;
    public TextView bonusPointsText;
    public ImageView bonusPointsInfo;
    public EditText bonusPointsInput;
    public TextView promocodeDiscountView;
    public Button bonusButton, promocodeButton;
    public BonusButton confirmButton;
    public SessionBookingState bonusCalculator;

    public BonusPromocodePresenter(EditSessionCustomerActivity activity) {
        super(activity);
        // With a session, the ceiling is the customer's non-negative balance. Without one, it is a
        // fixed 100.
        maxBonusPoints = SalonRepository.INSTANCE.hasSession() ? GlobalData.getInstance().getCustomer().getNonNegativeBonusPoints() : BigDecimal.valueOf(100);

        promocodeHeader = (TextView) findView(R.id.promocode_header);
        promocodeLayout = findView(R.id.promocode_layout);
        bonusPointsLayout = findView(R.id.bonus_points_layout);
        promocodeBonusSwitch = (LinearLayout) findView(R.id.promocode_bonus_switch);
        bonusPointsText = (TextView) findView(R.id.bonus_points);
        bonusPointsInfo = (ImageView) findView(R.id.bonus_points_info);
        bonusPointsInput = (EditText) findView(R.id.bonus_points_count);
        promocodeDiscountView = (TextView) findView(R.id.do_session_promocode_discount);
        bonusButton = (Button) findView(R.id.bonus_button);
        promocodeButton = (Button) findView(R.id.promocode_button);
        confirmButton = (BonusButton) findView(R.id.confirm);
        promocodeInput = (EditText) findView(R.id.do_session_promocode);

        // The class implements PromocodeListener, so this is passed both as the owning screen and
        // as the listener.
        promocodePresenter = new EditSessionPromocodePresenter(this, activity, this);
        bonusCalculator = new SessionBookingState(getSession().profileId, getSession().currency, getSession().eventId);
        // For an existing event that already carries a discount, that discount is added back to
        // the ceiling. For example, a balance of 50 with a discount of 20 allows up to 70.
        if (getSession().eventId > 0 && getSession().discountAmount.compareTo(BigDecimal.ZERO) > 0) {
            maxBonusPoints = maxBonusPoints.add(getSession().discountAmount);
        }
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        // Every discount view starts hidden. The mode switch and updateFieldsEnabled reveal what
        // applies.
        hideBonusViews();
        confirmButton.setUseUpper(true);

        setClickListener(bonusPointsInfo, new MultiActionClickListener(this, 10));
        bonusPointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each edit cancels any pending updateTask and reschedules it 300 ms
                // later. Validation therefore runs once, after typing pauses.
                bonusPointsInput.removeCallbacks(updateTask);
                bonusPointsInput.postDelayed(updateTask, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        bonusPointsInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // The watcher above is already attached, so prefilling the existing discount also
        // schedules updateTask.
        if (getSession().eventId > 0 && getSession().discountAmount.compareTo(BigDecimal.ZERO) > 0) {
            bonusPointsInput.setText(AppUtils.formatNumber(getSession().discountAmount));
        }

        // promocode input setup
        EditSessionPromocodePresenter promocode = promocodePresenter;
        activity.findViewById(R.id.layout);
        // The saved promocode name is set before PromocodeTextWatcher is attached, so restoring it
        // does not fire that watcher.
        if (!TextUtils.isEmpty(promocode.getSession().getPromocodeName())) {
            promocode.promocodeInput.setText(promocode.getSession().getPromocodeName());
        }
        promocode.promocodeInput.addTextChangedListener(new PromocodeTextWatcher(promocode));
        promocode.promocodeInput.postDelayed(new ActionRunnable(promocode, 4), 50);
        // Text present but no applied promocode means a search is still due. Removing the callback
        // first keeps only one search queued, which fires after 1000 ms.
        if (!TextUtils.isEmpty(promocode.promocodeInput.getText()) && promocode.getSession().appliedPromocode == null) {
            promocode.promocodeInput.removeCallbacks(promocode.searchRunnable);
            promocode.promocodeInput.postDelayed(promocode.searchRunnable, 1000);
        }
        if (promocode.getSession().appliedPromocode != null) {
            promocode.showIcon(R.drawable.ic_ok);
            promocode.showPromocode(promocode.getSession().appliedPromocode);
        }

        setClickListener(bonusButton, switchClickListener);
        setClickListener(promocodeButton, switchClickListener);
        // Restores the mode: true selects the bonus tab, false the promocode tab. Null leaves both
        // unselected until updateModeViews chooses one.
        if (getSession().discountFlag != null) {
            switchClickListener.onClick(getSession().getDiscountFlag() ? bonusButton : promocodeButton);
        }
        updateFieldsEnabled();
    }

    public final void updateModeViews() {
        // With no mode chosen yet, the promocode tab wins if a promocode name is stored, otherwise
        // the bonus tab.
        if (getSession().discountFlag == null) {
            switchClickListener.onClick(!android.text.TextUtils.isEmpty(getSession().getPromocodeName()) ? promocodeButton : bonusButton);
        }
        updateBonusesReceived();
        promocodeHeader.setText(R.string.session_edit_bonus_promocode_switch);
        promocodeHeader.setVisibility(View.VISIBLE);
        promocodeBonusSwitch.setVisibility(View.VISIBLE);
        // A zero price of any scale, such as 0.00, takes this branch.
        if (getSession().getPrice().signum() == 0) {
            bonusPointsText.setText(((EditSessionCustomerActivity) activity).getString(R.string.session_edit_bonus_balance,
                    ((EditSessionCustomerActivity) activity).getResources().getQuantityString(R.plurals.bonus_points_label, maxBonusPoints.intValue(), AppUtils.formatNumber(maxBonusPoints))));
        } else {
            // The cap is 30% of the price, lowered to the balance when the balance is smaller. For
            // example, price 1000 and balance 200 give 300, which is cut to 200. The currency
            // comes from the first service, or is empty when there are none.
            BigDecimal mps = getSession().getPrice().multiply(BigDecimal.valueOf(0.3));
            if (maxBonusPoints.compareTo(mps) < 0) {
                mps = maxBonusPoints;
            }
            bonusPointsText.setText(((EditSessionCustomerActivity) activity).getString(R.string.session_edit_bonus_balance_and_max_sum,
                    ((EditSessionCustomerActivity) activity).getResources().getQuantityString(R.plurals.bonus_points_label, maxBonusPoints.intValue(), AppUtils.formatNumber(maxBonusPoints)),
                    AppUtils.formatPrice(mps, getSession().services.isEmpty() ? "" : getSession().services.get(0).currency_name)));
        }
        ((getSession().getDiscountFlag() ? bonusPointsLayout : promocodeLayout)).setVisibility(View.VISIBLE);
    }

    /**
     * Validates the typed bonus amount. When bonusPointsUsed is null or false, it only hides the
     * discount line and resets earned bonuses. Otherwise it resets the line's colour and font,
     * then, in bonus mode only, shows one of three results: an overbalance error, a 30% error, or
     * the discounted price.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (getSession().bonusPointsUsed == null || !getSession().bonusPointsUsed){
                promocodeDiscountView.setVisibility(View.GONE);
                updateBonusesReceived();
                return;
            }

            promocodeDiscountView.setTextColor(activity.getResources().getColor(R.color.menuTextColor));
            CalligraphyUtils.applyFontToTextView(activity, promocodeDiscountView, "fonts/Roboto/Roboto-Regular.ttf");
            if (getSession().getDiscountFlag()){
                if (!getSession().eventServices.isEmpty() && bonusPointsInput.getText().length() > 0) {
                    BigDecimal discount = AppUtils.parseDecimal(bonusPointsInput.getText().toString(), ZERO);
                    BigDecimal totalPrice = getSession().getPrice(),
                            newTotal = totalPrice.subtract(discount);

                    // The overbalance check comes before the percentage check, so an amount above
                    // the ceiling always shows the overbalance message.
                    if (discount.compareTo(maxBonusPoints) > 0) {
                        promocodeDiscountView.setText(R.string.view_session_bonus_error_overbalance);
                        promocodeDiscountView.setTextColor(activity.getResources().getColor(R.color.colorAccentCustomer));
                        promocodeDiscountView.setVisibility(View.VISIBLE);
                    } else {
                        // A zero price skips the division, so no divide-by-zero occurs and the
                        // discounted price is shown. For example, with price 1000, an input of 350
                        // gives 0.35, which is above 0.3 and shows an error. An input of 300 gives
                        // exactly 0.3, which passes and shows 700.
                        if (totalPrice.compareTo(ZERO) != 0 && (discount.divide(totalPrice, AppConfig.MATH_CONTEXT).compareTo(BigDecimal.valueOf(0.3)) > 0)) {
                            promocodeDiscountView.setText(R.string.view_session_bonus_error);
                            promocodeDiscountView.setTextColor(activity.getResources().getColor(R.color.colorAccentCustomer));
                            promocodeDiscountView.setVisibility(View.VISIBLE);
                        } else {
                            promocodeDiscountView.setVisibility(View.VISIBLE);
                            CalligraphyUtils.applyFontToTextView(activity, promocodeDiscountView, "fonts/Roboto/Roboto-Medium.ttf");
                            promocodeDiscountView.setText(((EditSessionCustomerActivity) activity).getString(R.string.view_session_promocode_price_with_discount,
                                    AppUtils.formatPrice(newTotal, getSession().eventServices.get(0).currency_name)));
                        }
                    }
                } else if (bonusPointsInput.getText().length() > 0 && (AppUtils.parseDecimal(bonusPointsInput.getText().toString(), ZERO).compareTo(maxBonusPoints)) > 0){
                    promocodeDiscountView.setTextColor(activity.getResources().getColor(R.color.colorAccentCustomer));
                    promocodeDiscountView.setText(R.string.view_session_bonus_error_overbalance);
                    promocodeDiscountView.setVisibility(View.VISIBLE);
                } else {
                    promocodeDiscountView.setVisibility(View.GONE);
                }
                updateBonusesReceived();
            }
        }
    };

    /**
     * Switches mode by view id; any other id is ignored. The bonus tab sets the discount flag
     * true, focuses the bonus input and runs updateTask at once, not debounced. The promocode tab
     * sets the flag false and shows the applied promocode again.
     */
    public View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bonus_button:
                    promocodeButton.setSelected(false);
                    bonusButton.setSelected(true);
                    getSession().setDiscountApplied(true);
                    promocodeLayout.setVisibility(View.GONE);
                    bonusPointsLayout.setVisibility(View.VISIBLE);
                    if (useBonusPoints){
                        promocodePresenter.promocodeInput.setVisibility(View.VISIBLE);
                    }
                    bonusPointsInput.requestFocus();
                    updateTask.run();
                    break;
                case R.id.promocode_button:
                    promocodeButton.setSelected(true);
                    bonusButton.setSelected(false);
                    getSession().setDiscountApplied(false);
                    promocodeLayout.setVisibility(View.VISIBLE);
                    bonusPointsLayout.setVisibility(View.GONE);
                    promocodeInput.requestFocus();
                    if (useBonusPoints){
                        promocodePresenter.showPromocode(getSession().appliedPromocode);
                    }
                    break;
            }
        }
    };

    @Override
    public final void updateViews() {
        // Resetting bonusPointsUsed to null sends runOrFallback in updateFieldsEnabled down its
        // unknown branch. The following updateTask run then hides the discount line.
        getSession().bonusPointsUsed = null;
        updateFieldsEnabled();
        updateTask.run();
    }

    @Override
    public final void onPricesChanged() {
        // Redisplays the applied promocode so its result reflects the new prices.
        promocodePresenter.showPromocode(promocodePresenter.getSession().appliedPromocode);
    }

    @Override
    public final void onServicesChanged(ArrayList<EventService> selectedServices) {
        if (useBonusPoints) {
            promocodePresenter.updateVisibility();
            promocodePresenter.showPromocode(promocodePresenter.getSession().appliedPromocode);
        }
        updateFieldsEnabled();
        // The typed amount is revalidated only in bonus mode, since the services total has
        // changed.
        if (getSession().getDiscountFlag()) {
            updateTask.run();
        }
    }

    @Override
    public final void onEmployeeChanged() {
        if (useBonusPoints){
            promocodePresenter.updateVisibility();
        }
        updateFieldsEnabled();
    }

    /**
     * Three-state dispatch on bonusPointsUsed: true runs action and false runs fallback. Null
     * wraps this and fallback in a DispatchPairRunnable with code 11 and runs it immediately.
     */
    public final void runOrFallback(Runnable action, Runnable fallback){
        if (getSession().bonusPointsUsed != null) {
            if (getSession().bonusPointsUsed) {
                action.run();
            } else {
                fallback.run();
            }
        } else {
            // bonus usage is not known yet
            new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(this, fallback, 11).run();
        }
    }

    public final void updateFieldsEnabled(){
        boolean enable = true;
        // Bonuses are off for a catalog discount, a free slot, an event-based session, or a zero
        // price. compareTo also treats 0.00 as zero.
        boolean disableBonus = getSession().catalogDiscountId > 0 ||
                        getSession().isSlotFree() || getSession().getPrice().compareTo(BigDecimal.ZERO) == 0 ||
                        getSession().eventBased;
        Runnable action;
        Runnable fallback;
        if (disableBonus) {
            hideBonusViews();
            action = new ActionDispatcher2(this, 29);
            fallback = com.google.android.datatransport.runtime.scheduling.jobscheduling.NoOpRunnable.BONUSES_OFF;
        } else {
            action = new ActionRunnable(this, 3);
            fallback = new TaskRunnable(this, 5);
        }
        runOrFallback(action, fallback);
        // A start time at or before now disables every discount input and hides the balance and
        // info rows. With no date, or a start slot of 0 or less, this check is skipped and the
        // fields stay enabled.
        if (getSession().date != null && getSession().startSlot > 0) {
            long time = AppUtils.toDate(getSession().date, getSession().startSlot).getTime();
            if (time <= System.currentTimeMillis()) {
                enable = false;
            }
        }
        bonusPointsInput.setEnabled(enable);
        promocodeInput.setEnabled(enable);
        bonusButton.setEnabled(enable);
        promocodeButton.setEnabled(enable);
        bonusPointsText.setVisibility(enable ? View.VISIBLE : View.GONE);
        findView(R.id.bonus_info_layout).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the switch, header, promocode input, icon, discount line and bonus layout, but not
     * promocodeLayout itself.
     */
    public final void hideBonusViews(){
        promocodeHeader.setVisibility(View.GONE);
        promocodeBonusSwitch.setVisibility(View.GONE);
        promocodePresenter.promocodeInput.setVisibility(View.GONE);
        promocodePresenter.infoIcon.setVisibility(View.GONE);
        promocodePresenter.discountView.setVisibility(View.GONE);
        bonusPointsLayout.setVisibility(View.GONE);
    }

    @Override
    public final void unregisterEventBus() {
        bonusCalculator.reset();
        // Cancels a queued promocode search so it cannot run after the screen stops listening.
        promocodePresenter.promocodeInput.removeCallbacks(promocodePresenter.searchRunnable);
    }

    @Override
    public final void onSessionSaved() {
        updateBonusesReceived();
    }

    @Override
    public final void onDataLoaded() {
        updateFieldsEnabled();
    }

    /**
     * Shows bonuses earned, which is 10% of the amount payable. It is zero when bonusPointsUsed is
     * null or false, for an existing event, or when the promocode field has any text.
     */
    public final void updateBonusesReceived(){
        if (getSession().bonusPointsUsed == null || !getSession().bonusPointsUsed){
            confirmButton.setBonusesReceived(ZERO);
            return;
        }
        if (getSession().eventId > 0 || promocodeInput.getText().length() != 0){
            confirmButton.setBonusesReceived(ZERO);
            return;
        }
        BigDecimal bonusPoints = AppUtils.parseDecimal(bonusPointsInput.getText().toString(), ZERO),
                totalPrice = AppUtils.sum(getSession().eventServices, new PriceFunction(this, 18), ZERO);
        if (getSession().getDiscountFlag() && !getSession().eventServices.isEmpty() && bonusPoints.compareTo(ZERO) > 0){
            // Bonus mode: 10% of the total minus the points, floored at zero. For example, total
            // 1000 with 200 points earns 80.
            confirmButton.setBonusesReceived(totalPrice.subtract(bonusPoints).multiply(BigDecimal.valueOf(0.1)).max(ZERO));
        } else if (!getSession().getDiscountFlag() && getSession().appliedPromocode != null){
            // Takes the discount field of the applied promocode as a percentage off the total. For
            // example, total 1000 at 15 gives 850, which earns 85.
            BigDecimal discount = totalPrice.subtract(totalPrice.divide(BigDecimal.valueOf(100), AppConfig.MATH_CONTEXT).multiply(BigDecimal.valueOf(getSession().appliedPromocode.discount), AppConfig.MATH_CONTEXT));
            confirmButton.setBonusesReceived(discount.multiply(BigDecimal.valueOf(0.1)));
        } else {
            // No discount in play: a total of 1000 earns 100.
            confirmButton.setBonusesReceived(totalPrice.multiply(BigDecimal.valueOf(0.1)));
        }
    }

}
