/*
 * Asks the server for the booking's total price whenever the session screen refreshes, is saved,
 * or its services or employee change. calculatePrice first checks that the session is complete
 * enough. It then builds a JSON body from the session and posts it. SalonRepriceHandler writes the
 * result, or null on failure, into getSession().totalPrice. The previous totalPrice stays in place
 * until that response arrives.
 */
package app.session;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.api.ApiProvider;
import app.dialogs.SalonRepository;
import app.handlers2.SalonCallbacks;
import app.kotlin.ViewUtils;
import app.subscribers.ApiSubscriber;

import catalogue.search.ArrayUtils;

import app.repository.EventPhotoStore;

import java.math.BigDecimal;
import java.util.ArrayList;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import utils.AppUtils;

public final class PriceCalculator extends SessionScreen {

    @Override
    public final void updateViews() {
        calculatePrice();
    }

    @Override
    public final void refreshViews() {
        calculatePrice();
    }

    @Override
    public final void onSessionSaved() {
        calculatePrice();
    }

    @Override
    public final void onServicesChanged(ArrayList<EventService> selectedServices) {
        calculatePrice();
    }

    @Override
    public final void onEmployeeChanged() {
        calculatePrice();
    }

    public PriceCalculator(EditSessionCustomerActivity activity) {
        super(activity);
    }

    public final void calculatePrice() {
        // Each of the three guards sets totalPrice to null and returns without sending a request.
        if (getSession().profileId <= 0) {
            getSession().totalPrice = null;
            return;
        }

        if (getSession().getDuration() == 0) {
            getSession().totalPrice = null;
            return;
        }

        if (getSession().startSlot < 0) {
            getSession().totalPrice = null;
            return;
        }

        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.create();

        JsonObject json = new JsonObject();
        json.addProperty("date", AppUtils.formatDate(getSession().date));
        json.addProperty("due_at", ViewUtils.formatDueAt(getSession()));

        // latlong is sent only when location is not disabled. It is the literal "unknown" when no
        // location is available.
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getLocation();
            String latlong = location != null ? (String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude())) : "unknown";
            json.addProperty("latlong", latlong);
        }

        // Both values go out as float strings; for example, a start slot of 36 becomes "36.0".
        json.addProperty("start_slot", Float.toString(getSession().startSlot));
        json.addProperty("duration", Float.toString(getSession().getDuration()));
        json.addProperty("comment", getSession().summary);

        if (getSession().contactId > 0) {
            json.addProperty("contact_id", Integer.toString(getSession().contactId));
        }

        json.addProperty("promocode", getSession().getPromocodeName());

        // When the o4.c.b() lookup for ArrayUtils is non-null, l(ArrayUtils.class) is called on it
        // and the body gains an append_to_note field.
        if (o4.c.b().c(ArrayUtils.class) != null) {
            o4.c.b().l(ArrayUtils.class);
            json.addProperty("append_to_note", "lisa");
        }

        JsonArray serviceJSONArray = gson.toJsonTree(getSession().eventServices).getAsJsonArray();
        // Index i matches eventServices.get(i), because the array was serialized from that same
        // list in order.
        for (int i = 0; i < serviceJSONArray.size(); i++) {
                JsonObject eventService = serviceJSONArray.get(i).getAsJsonObject();
                eventService.remove("price_with_discount");
                eventService.remove("loyalty_program_discount");
                // For a new session, or an existing event with changes, discount_id is dropped. If
                // the service is found, the entry is then handed to MultiPurposeHandler with code
                // 2. An unchanged existing event keeps its discount_id.
                if (getSession().eventId == 0 || (getSession().eventId > 0 && getSession().hasChanges())) {
                    eventService.remove("discount_id");
                    getSession().findServiceObservable(getSession().eventServices.get(i).service_id)
                            .ifPresent(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(getSession(), eventService, 2));
                }
        }

        json.add("event_services_attributes", serviceJSONArray);

        ArrayList<String> photos = new ArrayList<>();
        AppUtils.forEach(getSession().photos, new EventPhotoStore(photos, 3));

        json.add("images", gson.toJsonTree(photos));

        // master_id is secondaryId when it is positive, otherwise profileId.
        json.addProperty("master_id", Integer.toString(getSession().secondaryId > 0 ? getSession().secondaryId : getSession().profileId));
        if (getSession().eventId > 0 && getSession().hasChanges()) {
            json.addProperty("original_event_id", Integer.toString(getSession().eventId));
        }

        // The raw response is mapped to a BigDecimal through SalonCallbacks.totalPriceMapper
        // before it reaches the handler.
        subscribeTo(api.postEventCalculatePrice(SalonRepository.INSTANCE.getSessionKey(), json).flatMap(total -> (rx.Observable<BigDecimal>) SalonCallbacks.totalPriceMapper.transform(total)), new SalonRepriceHandler());
    }

    private class SalonRepriceHandler extends ApiSubscriber {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onFailure(Throwable e) {
            // Both failure and success call notifyStop. On failure the price is cleared rather
            // than left at its old value.
            getSession().totalPrice = null;
            ((EditSessionCustomerActivity) activity).notifyStop();
        }

        @Override
        public void onResult(Object price) {
            getSession().totalPrice = (BigDecimal) price;
            ((EditSessionCustomerActivity) activity).notifyStop();
        }
    }
}
