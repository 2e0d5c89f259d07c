/*
 * Kotlin one-argument function with twelve shared instances, STYLE_0 to STYLE_11, each fixing a
 * kind from 0 to 11. invoke casts its argument to TextView, so any other argument throws
 * ClassCastException, and then branches on the kind. No branch calls the TextView, and every
 * branch returns null.
 */
package app.salon.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;

public final class TextStyle implements Function1 {

    /**
     * Selects the branch in invoke; set once in the constructor.
     */
    public final int kind;

    public TextStyle(int kindId) {
        this.kind = kindId;
    }

    /**
     * Each constant's kind equals its number, so STYLE_5 runs case 5.
     */
    public static final TextStyle STYLE_0 = new TextStyle(0);

    public static final TextStyle STYLE_1 = new TextStyle(1);

    public static final TextStyle STYLE_2 = new TextStyle(2);

    public static final TextStyle STYLE_3 = new TextStyle(3);

    public static final TextStyle STYLE_4 = new TextStyle(4);

    public static final TextStyle STYLE_5 = new TextStyle(5);

    public static final TextStyle STYLE_6 = new TextStyle(6);

    public static final TextStyle STYLE_7 = new TextStyle(7);

    public static final TextStyle STYLE_8 = new TextStyle(8);

    public static final TextStyle STYLE_9 = new TextStyle(9);

    public static final TextStyle STYLE_10 = new TextStyle(10);

    public static final TextStyle STYLE_11 = new TextStyle(11);

    // Each kind only reads a static field of its screen class; the values are unused
    @Override
    public Object invoke(Object target) {
        TextView textView = (TextView) target;
        switch (this.kind) {
            case 0: {
                int itemType = DrawerAdapter.ITEM_TYPE_NORMAL;
                return null;
            }
            // Kinds 1 and 3 read nothing and return null directly.
            case 1:
                return null;
            case 2: {
                int id = ru.eldenex.screens.chatnote.chat.ChatNoteScreen.Constants.DEFAULT_ID;
                return null;
            }
            case 3:
                return null;
            case 4: {
                String label = labels.LabelConstants.DEFAULT_LABEL;
                return null;
            }
            case 5: {
                int mode = ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment.CountryCodeAdapter.DEFAULT_MODE;
                return null;
            }
            case 6: {
                int mode = app.portfolio.ProfileFragment.DEFAULT_MODE;
                return null;
            }
            case 7: {
                int value = app.master.profile.MasterAboutActivity.DEFAULT_VALUE6;
                return null;
            }
            case 8: {
                int value = lists.ListConstants.DEFAULT_VALUE;
                return null;
            }
            case 9: {
                int selection = BarTypeSwitch.defaultSelection;
                return null;
            }
            case 10: {
                int position = app.events2.EventListActivity.EventAdapter.DEFAULT_POSITION;
                return null;
            }
            // Kind 11 and any kind outside 0 to 10 land here.
            default: {
                int value = app.dashboard.stock.StockReportFragment.DEFAULT_VALUE;
                return null;
            }
        }
    }
}
