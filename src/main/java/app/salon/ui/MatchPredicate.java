/*
 * Tests one item against a stored string value, and the kind chosen at construction decides the
 * item's type and the test. Each item must be of the type its kind expects, otherwise the cast
 * throws ClassCastException.
 */
package app.salon.ui;

import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.chat.Conversation;

import app.chat.ui.SearchFilter;
import app.function.Predicate;
import services.ServiceList;
import utils.AppUtils;

public final class MatchPredicate
        implements Predicate {

    public final int kind;
    public final String value;

    public MatchPredicate(String value, int kindId) {
        this.kind = kindId;
        this.value = value;
    }

    @Override
    public boolean apply(Object item) {
        boolean defaultResult = false;
        boolean found = false;
        switch (this.kind) {
            // Any kind other than 0 to 3 treats the item as a Service and compares its name
            // exactly.
            default:
                Service service = (Service) item;
                int itemType = ServiceList.Item.TYPE;
                return service.name.equals(this.value);
            case 3:
                item = (ProfGroup) item;
                // Kind 3 matches a ProfGroup when any of its templates passes a SearchFilter built
                // with 1. Kind 2 does the same for a Conversation's members with a SearchFilter
                // built with 0.
                if (AppUtils.findFirst(((ProfGroup) item).templates, new SearchFilter(this.value, 1)) != null) {
                    found = true;
                }
                return found;
            case 2:
                item = (Conversation) item;
                if (AppUtils.findFirst(((Conversation) item).members, new SearchFilter(this.value, 0)) != null) {
                    found = true;
                }
                return found;
            case 1:
                item = (VaccinationCert.State) item;
                // Kind 1 compares the state's toString text, so value must be that exact text.
                return ((VaccinationCert.State) item).toString().equals(this.value);
            case 0:
                // Kind 0 is plain case-sensitive string equality.
                item = (String) item;
                found = defaultResult;
                if (((String) item).equals(this.value)) {
                    found = true;
                }
                return found;
        }
    }
}
