/*
 * Retrofit callback that ignores both outcomes; MasterCreatedCallback uses it to request fixed
 * slots for a newly added master.
 */
package employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class CreateFixedSlotsCallback implements Callback<FixedSlots> {
    @Override
    public void success(FixedSlots fixedSlots, Response response) {

    }

    @Override
    public void failure(RetrofitError error) {

    }
}
