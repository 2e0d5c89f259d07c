package slots;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.screens.SlotLoader2;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;

/**
 * Answers the three days' slot requests of ThreeDaysFragment from one period call, the way
 * SlotLoader2's own callback does: loaded days are kept in the loader, days missing from the answer
 * stay waiting, and a failed call only tells the user.
 */
public final class SlotsCallback implements Callback<Map<Date, ArrayList<Integer>>> {
    public final SlotLoader2 presenter;
    public final Map<Date, SlotLoader2.SlotsRequest> requests;

    public SlotsCallback(SlotLoader2 presenter, Map<Date, SlotLoader2.SlotsRequest> requests) {
        this.presenter = presenter;
        this.requests = requests;
    }

    @Override
    public void success(Map<Date, ArrayList<Integer>> result, Response response) {
        presenter.loadedSlots.putAll(result);
        for (Map.Entry<Date, SlotLoader2.SlotsRequest> entry : requests.entrySet()) {
            ArrayList<Integer> slots = result.get(entry.getKey());
            if (slots != null && entry.getValue() != null)
                SlotLoader2.SlotsRequest.deliver(entry.getValue(), slots);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Toast.makeText(presenter.context, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
    }
}
