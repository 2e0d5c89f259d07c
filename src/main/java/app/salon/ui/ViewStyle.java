/*
 * Kotlin one-argument function with thirteen shared instances, STYLE_0 to STYLE_12, plus LIST_ITEM
 * as a second name for STYLE_2. invoke casts its argument to TextView, so anything else throws
 * ClassCastException, and then branches on the kind. Every branch returns null. Kinds 8 and 9 call
 * getId on the view and discard the result, and no branch changes the view.
 */
package app.salon.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import ru.eldenex.screens.dashboard.view.TariffView;

public final class ViewStyle implements Function1 {

    /**
     * Branch selector for invoke, fixed at construction.
     */
    public final int kind;

    public ViewStyle(int kindId) {
        this.kind = kindId;
    }

    /**
     * Each constant's kind equals its number, so STYLE_8 runs case 8.
     */
    public static final ViewStyle STYLE_0 = new ViewStyle(0);

    public static final ViewStyle STYLE_1 = new ViewStyle(1);

    public static final ViewStyle STYLE_2 = new ViewStyle(2);

    public static final ViewStyle STYLE_3 = new ViewStyle(3);

    public static final ViewStyle STYLE_4 = new ViewStyle(4);

    public static final ViewStyle STYLE_5 = new ViewStyle(5);

    public static final ViewStyle STYLE_6 = new ViewStyle(6);

    public static final ViewStyle STYLE_7 = new ViewStyle(7);

    public static final ViewStyle STYLE_8 = new ViewStyle(8);

    public static final ViewStyle STYLE_9 = new ViewStyle(9);

    public static final ViewStyle STYLE_10 = new ViewStyle(10);

    public static final ViewStyle STYLE_11 = new ViewStyle(11);

    public static final ViewStyle STYLE_12 = new ViewStyle(12);

    /** The style of a notification row. */
    public static final ViewStyle LIST_ITEM = STYLE_2;

    // Each kind only reads a static field of its screen class; the values are unused
    @Override
    public Object invoke(Object target) {
        TextView view = (TextView) target;
        switch (this.kind) {
            case 0: {
                int itemType = DrawerAdapter.ITEM_TYPE_NORMAL;
                return null;
            }
            // Kinds 1 and 11 return null with no other step.
            case 1:
                return null;
            case 2: {
                int position = app.notify.NotificationsAdapter.NotificationViewHolder.DEFAULT_POSITION;
                return null;
            }
            case 3: {
                int value = app.handlers.ContactPickerActivity.DEFAULT_VALUE;
                return null;
            }
            case 4: {
                int value = TariffView.DEFAULT_VALUE;
                return null;
            }
            case 5: {
                int mode = app.portfolio.ProfileFragment.DEFAULT_MODE;
                return null;
            }
            case 6: {
                int value = app.base.PersonalDataActivity.DEFAULT_VALUE;
                return null;
            }
            case 7: {
                int value = app.currency.CurrencySelectionFragment.CurrencyAdapter.DEFAULT_VALUE;
                return null;
            }
            case 8: {
                String serviceName = app.service.edit.ServiceEditActivity.EXTRA_SERVICE_NAME;
                // The id is read and dropped, so the view is left as it was.
                view.getId();
                return null;
            }
            case 9: {
                int value = app.service.edit.ServiceEditConstants.DEFAULT_VALUE;
                view.getId();
                return null;
            }
            case 10: {
                int index = app.events2.EventListActivity.DEFAULT_INDEX;
                return null;
            }
            case 11:
                return null;
            // Kind 12 and any kind outside 0 to 11 land here.
            default: {
                int value = app.dialog2.IntervalPickerDialog.DEFAULT_VALUE;
                return null;
            }
        }
    }
}
