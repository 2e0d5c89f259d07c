package employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

/**
 * Success and failure are both ignored; the caller does not wait for the result.
 */
public final class UpdateWorkSlotsCallback implements Callback<WorkSlots> {

    @Override
    public void success(WorkSlots workSlots, Response response) {

    }

    @Override
    public void failure(RetrofitError error) {

    }
}
