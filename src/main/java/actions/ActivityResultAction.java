package actions;

import android.os.Bundle;
import android.view.MenuItem;

import java.util.function.Predicate;

import app.ui5.ScreenDelegate;
import rx.functions.Action1;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

/**
 * A step bound to one value; the kind picks what it does with it.
 */
public final class ActivityResultAction implements Action1, Predicate<Object> {
    public final Object target;
    public final int kind;

    public ActivityResultAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object o) {
        switch (kind) {
            case 16:
                // An options menu item was selected on the screen.
                ((ScreenDelegate) o).handleMenuItem((MenuItem) target);
                break;
            case 17:
                // The screen saves its state: each delegate adds its own to the same bundle.
                ((ScreenDelegate) o).stateManager.saveAll((Bundle) target);
                break;
            case 28: {
                // The income by service, computed from the stored sessions, fills the report page;
                // services without income are left out.
                app.ui4.OutcomeReportFragment page = (app.ui4.OutcomeReportFragment) target;
                java.util.LinkedHashMap<String, Float> amounts = new java.util.LinkedHashMap<>();
                for (java.util.Map.Entry<String, java.math.BigDecimal> e : ((java.util.Map<String, java.math.BigDecimal>) o).entrySet()) {
                    if (e.getValue().signum() > 0) {
                        amounts.put(e.getKey(), e.getValue().floatValue());
                    }
                }
                page.amountsByService = amounts;
                page.adapter.setAmounts(amounts);
                page.legendList.setVisibility(amounts.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
                page.outcomeChart.setData(amounts);
                page.updatePeriodText();
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }

    @Override
    public boolean test(Object o) {
        switch (kind) {
            case 22:
                // The services that belong to the group.
                return ((Service) o).group_id == ((ProfGroup) target).id;
            case 9:
                // The stored offer that the received one updates.
                return ((ru.dalvetix.model.PartnerOffer) o).id == ((ru.dalvetix.model.PartnerOffer) target).id;
            default:
                throw new IllegalStateException("kind " + kind + " is not a filter");
        }
    }
}
