/*
 * Callback that, on success, moves the profession service screen to its next step with the names
 * of the activity's services.
 */
package servicecreate;

import app.api.callbacks.CustomerApi;

import app.clicks.SelectorFunction;

import utils.AppUtils;

import retrofit.client.Response;

import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;

public final class ProfessionServiceCallback extends CustomerApi.SilentCallback<Object> {

    public final ProfessionServiceCreateActivity activity;

    public ProfessionServiceCallback(ProfessionServiceCreateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        // The response body is ignored; the names come from activity.services as it stands when
        // the response arrives.
        activity.showNextStep(AppUtils.map(
                activity.services,
                SelectorFunction.serviceNameFunction));
    }


}
