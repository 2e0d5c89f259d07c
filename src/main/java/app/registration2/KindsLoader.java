/*
 * Fetches the master kinds from the customer API each time reset is called. On success it stores
 * the list in EventRepository and dispatches it to registered handlers as a KindsResult. Errors
 * are passed to the API's own error handler instead.
 */
package app.registration2;

import app.api.callbacks.CustomerApi;
import app.kotlin.ViewUtils;
import app.menu.delegate.AbstractDelegatingHandler;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MasterKind;

import repository.EventRepository;

public final class KindsLoader extends AbstractDelegatingHandler {

    public KindsLoader() {
        super(0);
    }

    @Override
    public void reset() {
        CustomerApi.getInstance().getMasterKinds(new Callback() {
            @Override
            public void failure(RetrofitError retrofitError) {
                CustomerApi.getInstance().handleError(retrofitError, true);
            }

            @Override
            public void success(Object kinds, Response response) {
                EventRepository.saveMasterKinds((List<MasterKind>) kinds);
                dispatch(new KindsResult((List<MasterKind>) kinds));
            }
        });
    }

    /**
     * Event carrying the list object received from the API; SelectedKindsHandler reorders this
     * list and removes entries from it in place.
     */
    public static final class KindsResult extends ViewUtils {
        public List<MasterKind> kinds;

        public KindsResult(List<MasterKind> kinds) {
            this.kinds = kinds;
        }
    }
}
