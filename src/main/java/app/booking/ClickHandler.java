/*
 * Click listener that runs one of two behaviours, chosen by an int kind, over three stored values
 * that each kind casts to its own types. Kind 0 opens slot selection for a master from a date
 * screen, passing the chosen services and their duration. Any other kind saves the edited
 * description into a service and closes the description screen.
 */
package app.booking;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.registration.service.ServiceDescriptionFragment;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import com.activeandroid.Model;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.dateselection.ThreeDaysCustomerActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

public final class ClickHandler implements View.OnClickListener {

    public final Object clickTarget;
    /**
     * Holds the constructor's model parameter, while clickModel holds the untyped arg, so keep the
     * argument order in mind when adding a kind.
     */
    public final Model clickArg;
    public final Object clickModel;
    public final int clickKind;

    public ClickHandler(Object target, Model model, Object arg, int i) {
        clickKind = i;
        clickTarget = target;
        clickArg = model;
        clickModel = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (clickKind) {
            case 0:
                DateSlotScreen dateSlotScreen = (DateSlotScreen) clickTarget;
                Master master = (Master) clickArg;
                Contact contact = (Contact) clickModel;
                dateSlotScreen.trackEvent("gx2vb4");
                int masterId = master.id;
                // A missing contact is passed on as id 0.
                int contactId = (contact != null) ? contact.id: 0;

                // Without chosen services, fall back to the master's default one
                ArrayList<Service> services;
                if (dateSlotScreen.services.isEmpty()) {
                    services = new ArrayList<>();
                    Object defaultService = master.defaultService().value;
                    if (defaultService != null) {
                        services.add((Service) defaultService);
                    }
                } else {
                    services = dateSlotScreen.services;
                }

                int requestCode = 7099;
                // The cast requires the date screen's activity to be a
                // CustomerMasterDetailsActivity. Duration falls back to the master's default when
                // no services were chosen, otherwise the screen's total. The boolean is true only
                // when master params exist and the master has no actual schedule.
                ThreeDaysCustomerActivity.start((CustomerMasterDetailsActivity) dateSlotScreen.activity,
                        masterId, contactId, 0,
                        (dateSlotScreen.services.isEmpty() ? master.defaultDuration() : dateSlotScreen.totalDuration()),
                        services,
                        ((CustomerMasterDetailsActivity) dateSlotScreen.activity).getMasterParams() != null
                                && !master.has_actual_schedule, requestCode);
                break;

            default:
                ServiceDescriptionFragment descriptionScreen = (ServiceDescriptionFragment) clickTarget;
                Service service = (Service) clickArg;
                EditText editText = (EditText) clickModel;
                int requestCode1 = ServiceDescriptionFragment.DEFAULT_VALUE;
                // The text is trimmed before it is stored, so leading and trailing whitespace
                // never reach the service description.
                service.description = editText.getText().toString().trim();
                descriptionScreen.closeWithResult();
                break;
        }
    }
}
