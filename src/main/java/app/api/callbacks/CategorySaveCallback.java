/*
 * Stores a category returned by the server and announces it before handing it to the caller. The
 * loading flag is cleared first, then the row is saved, then a change is signalled on the category
 * content URI, and last the wrapped callback runs.
 */
package app.api.callbacks;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.CategorySpec;

public final class CategorySaveCallback extends CustomerApi.SilentCallback<Category> {
    public final Callback callback;
    public final CustomerApi repository;

    public CategorySaveCallback(CustomerApi repository, Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void success(Category result, Response response) {
        AppUtils.setLoading(false);

        result.save();
        // The repository supplies the context whose content resolver sends the change, so
        // observers of this URI are notified only after the row has been saved.
        repository.getContext().getContentResolver().notifyChange(CategorySpec.CONTENT_URI, null);

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
