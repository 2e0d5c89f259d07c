/*
 * On a fresh start, opens the master details screen when the launching intent carries a master id
 * extra. The id is resolved to a Contact through EventRepository and wrapped as a MarketMaster; if
 * no contact is found, nothing opens.
 */
package app.customerhome;

import android.os.Bundle;

import repository.EventRepository;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

public final class MasterTransitionController extends ScreenDelegate {
    public MasterTransitionController(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        if (savedInstanceState == null) {
            if (activity.getIntent().hasExtra("ToMasterTransitionController.EXTRA_MASTER_ID")) {
                // getIntExtra falls back to 0 when the extra holds another type.
                int masterId= activity.getIntent().getIntExtra("ToMasterTransitionController.EXTRA_MASTER_ID", 0);
                Contact master = EventRepository.getContact(masterId);

                if (master != null) {
                    CustomerMasterDetailsActivity.start(activity, new MarketMaster(master));
                }
            }
        }
    }
}
