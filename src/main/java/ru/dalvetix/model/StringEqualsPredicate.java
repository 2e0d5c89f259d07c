/*
 * Compares one item's text against a fixed value by exact, case-sensitive equality.
 */
package ru.dalvetix.model;

import java.util.function.Predicate;

import ru.dalvetix.model.chat.ChatUser;

public final class StringEqualsPredicate implements Predicate {

    public final int kind;
    public final String value;

    // kind selects which item type is matched against value
    @Override
    public final boolean test(Object param1Object) {
        switch (kind) {
            case 0:
            {
                // Kinds 0 to 2 compare the item's toString(), so the match depends on how those
                // types print themselves.
                return ((ErrorRetrofit.FieldType) param1Object).toString().equals(value);
            }
            case 1:
            {
                return ((Notification.NotificationKind) param1Object).toString().equals(value);
            }
            case 2:
            {
                return ((Service.Visibility) param1Object).toString().equals(value);
            }
            default:
            {
                ChatUser user = (ChatUser) param1Object;
                return user.chat_user_id.equals(value);
            }
        }
    }

    public StringEqualsPredicate(final String param1String, final int kind) {
        this.kind = kind;
        this.value = param1String;
    }
}
