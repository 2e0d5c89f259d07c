/*
 * Retrofit callback for a discount save: success, whatever discount it returns, finishes the edit
 * activity with RESULT_OK, while failure leaves the screen open without any action.
 */
package app.ui.calendar;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;
import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * Коллбек, закрывающий экран редактирования с успешным результатом.
 */
public final class DiscountSaveCallback implements Callback<Discount> {
    public final EditActionActivity activity;

    public DiscountSaveCallback(EditActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Discount discount, Response response) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override public void failure(RetrofitError error) {
    }
}
