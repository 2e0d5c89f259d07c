/*
 * Tests one item against a fixed string, with kind choosing both the item type and the check. Most
 * kinds compare a field or toString() exactly; kind 3 asks whether any conversation member has
 * that chat user id, delegating to StringEqualsPredicate kind 3, and kind 6 is a prefix test on a
 * lowercased service name.
 */
package ru.dalvetix.model;

import gcalendar.CalendarRepository;
import messages.ConversationItem;
import java.util.function.Predicate;
import app.ui4.ServiceChooserFragment;
import utils.AppUtils;

import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

public final class StringMatchPredicate implements Predicate {
    public final int kind;
    public final String value;

    // kind selects which item type is matched against value
    @Override
    public final boolean test(Object param1Object) {
        switch (kind) {
            case 0:
            {
                return ((ErrorRetrofit.ErrorType) param1Object).toString().equals(value);
            }
            case 1:
            {
                return ((Notification.Action) param1Object).toString().equals(value);
            }
            case 2:
            {
                CalendarRepository.CalendarItem entry = (CalendarRepository.CalendarItem) param1Object;
                return entry.id.equals(value);
            }
            case 3:
            {
                Conversation conversation = (Conversation) param1Object;
                // True when AppUtils.find returns a member whose chat_user_id equals value.
                return AppUtils.find(conversation.members, new StringEqualsPredicate(value, 3)) != null;
            }
            case 4:
            {
                Conversation conversation = ((ConversationItem) param1Object).conversation;
                // List items with no conversation never match.
                return conversation != null && conversation.id.equals(value);
            }
            case 5:
            {
                LandingGroup group = ((ServiceLookupActivity.GroupItem) param1Object).group;
                // Items with no group never match; otherwise the key must equal value exactly.
                return group != null && group.getKey().equals(value);
            }
            case 6:
            {
                ServiceChooserFragment.ServiceListAdapter.ServiceItem serviceItem = (ServiceChooserFragment.ServiceListAdapter.ServiceItem) param1Object;
                // Only the name is lowercased, using the default locale. value must already be
                // lowercase to match, and an empty value matches every item.
                return serviceItem.name.toLowerCase().startsWith(value);
            }
            default:
            {
                // Kinds above 6 compare the whole Service name exactly, so "Cut" does not match
                // "cut" here, unlike kind 6.
                Service service = (Service) param1Object;
                return service.name.equals(value);
            }
        }
    }

    /**
     * value comes first and kind second.
     */
    public StringMatchPredicate(final String param1String, final int kind) {
        this.kind = kind;
        this.value = param1String;
    }
}
