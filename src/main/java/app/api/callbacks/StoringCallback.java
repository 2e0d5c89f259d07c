package app.api.callbacks;

import com.activeandroid.Model;

import repository.EventRepository;
import retrofit.Callback;

/**
 * Stores the answer locally, then passes it on.
 */
public class StoringCallback<T extends Model> extends HandOnCallback<T> {
    /** Whether an empty answer is passed on without storing. */
    private final boolean skipEmpty;

    public StoringCallback(Callback<T> callback, boolean skipEmpty) {
        super(callback);
        this.skipEmpty = skipEmpty;
    }

    @Override
    protected void onResult(T result) {
        if (result != null || !skipEmpty) {
            EventRepository.save(result);
        }
    }
}
