/*
 * Master-details section that shows a prepayment row when the master's settings call for advance
 * payment. On the first bind it hides the row, then either shows it straight away or asks the
 * server for the master's prepayment and lets the callback set visibility. Later binds do nothing,
 * because the master field is filled only once.
 */
package app.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import strings.StringUtils;
import app.dialogs.SalonRepository;
import functions.Action;
import app.ui5.BaseActivity2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PrepaymentSettings;

public final class PrepaymentSection extends MasterDetailsSection {
    public Master master;
    public View prepaymentDivider;
    public TextView prepaymentText;

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        prepaymentDivider = findView(R.id.prepayment_divider);
        prepaymentText = (TextView) findView(R.id.prepayment_text);
    }

    @Override
    public final void bindMaster(Master master, Contact contact) {
        // The first non-null master locks the section, so later calls with another master change
        // nothing.
        if (this.master == null) {
            this.master = master;
            setPrepaymentVisible(false);

            PrepaymentSettings prepayment = master.prepayment;
            if (prepayment != null && prepayment.accept) {
                PrepaymentSettings.PaymentSetting all = prepayment.all;
                // The row is shown without asking the server when the all setting accepts, when
                // there is no session key and the toNew setting accepts, or when the contact has
                // matching events and the own setting accepts.
                if ((all == null || !all.accept) && (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey()) || !master.prepayment.toNew.accept)) {
                    if (contact == null) {
                        requestPrepayment(new ActionDispatcher2(this, 0));
                        return;
                    }
                    PrepaymentSettings.PaymentSetting own;
                    // Looks for any local event of this contact in the accepted, done, waiting or
                    // not_sync state; finding none sends the decision to the server.
                    if (StringUtils.select(Event.class).where("(Contact = ?)", contact.getId())
                            .and("(State = ? OR State = ? OR State = ? OR State = ?)",
                                    Event.EventState.accepted,
                                    Event.EventState.done,
                                    Event.EventState.waiting,
                                    Event.EventState.not_sync
                            ).orderBy("Date DESC")
                            .execute().isEmpty()
                            || (own = master.prepayment.own) == null || !own.accept) {
                        requestPrepayment(new ActionDispatcher(this, 1));
                        return;
                    }
                }
                setPrepaymentVisible(true);
            }
        }
    }

    public final void setPrepaymentVisible(boolean visible) {
        prepaymentDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        prepaymentText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void requestPrepayment(Action<? super Boolean> callback) {
        SalonRepository rep = SalonRepository.INSTANCE;
        // Requires master to be set, which bindMaster does before calling this. The amount sent is
        // BigDecimal.ONE as a string, "1", and the reply reaches the given action through a kind-1
        // DispatchingCallback.
        subscribeWith(ApiProvider.getApi().getPrepaymentForMaster(rep.getSessionKey(), master.id, BigDecimal.ONE.toString()), new DispatchingCallback(callback, 1));
    }

    public PrepaymentSection(BaseActivity2 activity) {
        super(activity);
    }
}
