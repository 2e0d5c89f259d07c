/*
 * Predicate that matches an item against a fixed query in one of three modes, each expecting its
 * own item type. Mode 0 matches chat users by exact id, mode 1 template services by exact name,
 * and any other mode contacts whose name contains the query.
 */
package app.chat.ui;

import java.util.Locale;

import app.function.Predicate;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.chat.ChatUser;

public final class SearchFilter implements Predicate {
    public final String query;

    public final int mode;

    @Override
    public final boolean apply(Object item) {
        switch (this.mode) {
            case 0:
                return ((ChatUser) item).chat_user_id.equals(this.query);
            case 1:
                return ((MasterKind.TemplateService) item).name.equals(this.query);
            default:
                // The name is lower-cased with Locale.ROOT but the query is not, so the query must
                // already be lower case to match.
                return ((Contact) item).getName().toLowerCase(Locale.ROOT).contains(this.query);
        }
    }

    public SearchFilter(String query, int mode) {
        this.mode = mode;
        this.query = query;
    }
}
