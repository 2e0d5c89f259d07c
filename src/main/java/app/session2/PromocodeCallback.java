/*
 * Handles the result of a promocode lookup for EditSessionPromocodePresenter: a success shows the
 * promocode with a confirmation icon, an error clears it, and in both cases the activity's
 * notifyStart is called.
 */
package app.session2;

import android.app.Activity;

import app.dialogs.ApiErrorSubscriber;

import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Promocode;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class PromocodeCallback extends ApiErrorSubscriber {
    public final EditSessionPromocodePresenter presenter;

    @Override
    public final void onError(Throwable error) {
        this.presenter.showPromocode(null);
        this.presenter.showIcon(0);
        ((EditSessionCustomerActivity) this.presenter.activity).notifyStart();
        // Errors without a response or with another status fall through to super.onError.
        if (error instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) error;
            // 404 means the promocode does not exist
            if (!(retrofitError.getResponse() == null || retrofitError.getResponse().getStatus() != 404)) {
                // Shown in the discount view, which showPromocode(null) just hid, and the base
                // error handling is skipped.
                this.presenter.discountView.setVisibility(0);
                this.presenter.discountView.setTextColor(-44976);
                this.presenter.discountView.setText(this.presenter.activity.getString(R.string.view_session_promocode_invalid));
                return;
            }
        }
        super.onError(error);
    }

    @Override
    public final void onNext(Object object) {
        // The result is cast to Promocode; showPromocode also stores it on the session.
        Promocode promocode = (Promocode) object;
        this.presenter.showPromocode(promocode);
        this.presenter.showIcon(R.drawable.ic_ok);
        ((EditSessionCustomerActivity) this.presenter.activity).notifyStart();
    }


    public PromocodeCallback(EditSessionPromocodePresenter editSessionPromocodePresenter, Activity activity) {
      super(activity);
        this.presenter = editSessionPromocodePresenter;
    }
}
