/*
 * Shows and checks the promocode field of a session being edited. PromocodeTextWatcher schedules
 * searchRunnable on the input, and PromocodeCallback reports lookup results back through
 * showPromocode and showIcon; showPromocode stores the promocode on the session, refreshes the
 * bonus listener and renders the discounted price. Session changes call updateVisibility, which
 * hides and clears the field when it does not apply, and unregisterEventBus cancels any scheduled
 * lookup and pending request.
 */
package app.session2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicks.ClickHandler;
import repository.EventRepository;
import app.session.BonusPromocodePresenter;
import app.session.DispatchRunnable;
import app.session.SessionScreen;
import rx.Subscription;
import app.subscriptions.EmptySubscription;
import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Promocode;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class EditSessionPromocodePresenter extends EditSessionCustomerPresenter {
    /**
     * Starts as an empty subscription so unsubscribe can be called before any request was made.
     */
    public Subscription pendingRequest = new EmptySubscription();
    /**
     * Starts true, so PromocodeTextWatcher skips the first text change it sees.
     */
    public boolean ignoreNextChange = true;
    public EditText promocodeInput;
    public TextView discountView;
    public ImageView infoIcon;
    public DispatchRunnable searchRunnable = new DispatchRunnable(this, 1);
    public PromocodeListener listener;

    public EditSessionPromocodePresenter(SessionScreen container, EditSessionCustomerActivity host, PromocodeListener listener) {
        super(host);
        this.listener = listener;
        promocodeInput = (EditText) this.findView(R.id.do_session_promocode);
        discountView = (TextView) this.findView(R.id.do_session_promocode_discount);
        infoIcon = (ImageView) this.findView(R.id.session_promocode_info);
    }

    public interface PromocodeListener {
    }

    public final void updateVisibility() {
        // False only when there is no catalog discount (id 0 or less) and the slot is not free; a
        // catalog discount or a free slot hides the promocode.
        boolean isFree = getSession().catalogDiscountId <= 0 && !getSession().isSlotFree() ? false : true;
        if (isFree) {
            promocodeInput.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            infoIcon.setVisibility(View.GONE);
            // Besides hiding the views, drops any lookup in progress and the session's promocode,
            // since it no longer applies.
            promocodeInput.removeCallbacks(searchRunnable);
            pendingRequest.unsubscribe();
            promocodeInput.setText("");
            getSession().promocodeName = null;
            getSession().appliedPromocode = null;
            showIcon(0);
        } else if (getSession().catalogDiscountId <= 0) {
            promocodeInput.setVisibility(View.VISIBLE);
            findView(R.id.promocode_header).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPricesChanged() {
        showPromocode(getSession().appliedPromocode);
    }

    @Override
    public final void onServicesChanged(ArrayList<EventService> services) {
        updateVisibility();
        showPromocode(getSession().appliedPromocode);
    }

    @Override
    public final void onEmployeeChanged() {
        updateVisibility();
    }

    /**
     * Takes the currency of the first service; with no services it falls back to the master's
     * currency, and to an empty string when the master is unknown or the name is empty.
     */
    public final String getCurrencyName() {
        if (!getSession().services.isEmpty())
            return getSession().services.get(0).currency_name;

        Master employee = EventRepository.getMaster(getSession().profileId);
        String currencyName = employee != null ? employee.getCurrency().name : "";

        if (TextUtils.isEmpty(currencyName)) {
            currencyName = "";
        }

        return currencyName;
    }

    public final void showPromocode(Promocode promo) {
        // Stored first, so the session holds the new value by the time the listener is refreshed.
        getSession().appliedPromocode = promo;

        if (listener != null)
            ((BonusPromocodePresenter) listener).updateBonusesReceived();

        if (promo == null) {
            infoIcon.setVisibility(View.GONE);
            discountView.setTextColor(0xFF000000);
            discountView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(promo.description)) {
                infoIcon.setVisibility(View.VISIBLE);
                setClickListener(infoIcon, new ClickHandler(this, promo, 9));
            }
            discountView.setVisibility(View.VISIBLE);
            // Without a stored totalPrice the discount is applied here: for a total of 2000 and a
            // 15 percent promocode the factor is (100 - 15) * 0.01, about 0.85, so about 1700 is
            // shown. A stored totalPrice is shown as it is.
            if (getSession().totalPrice == null) {
                BigDecimal total = getSession().computeTotal();
                BigDecimal discountValue = BigDecimal.valueOf((100 - promo.discount) * 0.01);
                BigDecimal discountPrice = total.multiply(discountValue);
                discountView.setText(activity.getString(R.string.view_session_promocode_discount_with_price, promo.discount, AppUtils.formatPrice(discountPrice, getCurrencyName())));
            } else {
                discountView.setText(activity.getString(R.string.view_session_promocode_discount_with_price, promo.discount, AppUtils.formatPrice(getSession().totalPrice, getCurrencyName())));
            }
        }
    }

    public final void showIcon(int drawableId) {
        if (drawableId > 0) {
            // Icon height is 16 dp and width 1.3 times that; if this gives 32 px the bounds are 41
            // by 32, since 41.6 is truncated.
            int sizePx = AppUtils.dpToPx(16f, activity);
            Drawable icon = activity.getResources().getDrawable(drawableId);
            icon.setBounds(0, 0, (int) ((double) sizePx * 1.3d), sizePx);
            promocodeInput.setCompoundDrawables(null, null, icon, null);
        } else {
            promocodeInput.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public final void unregisterEventBus() {
        // Cancels a scheduled lookup and a pending request so they don't run after the screen is gone.
        promocodeInput.removeCallbacks(searchRunnable);
        pendingRequest.unsubscribe();
    }
}
