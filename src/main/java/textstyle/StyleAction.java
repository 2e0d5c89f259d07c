/*
 * Function1 callbacks applied to TextViews by ViewUtils.forEachTextView, one shared constant per
 * screen style. styleId, fixed at construction, picks the branch in invoke, which returns null in
 * every branch.
 */
package textstyle;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import app.contacts.edit.CustomerEditActivity;

import ru.eldenex.screens.profile.screens.address.AddressActivity;


import changephone.ConfirmPhoneFragment;


import ru.dalvetix.client.R;

public final class StyleAction implements Function1 {
    /**
     * 0 to 5 for the shared constants; any other value takes the same branch as STYLE_BUTTON.
     */
    public final int styleId;
    public static final StyleAction STYLE_NOTE = new StyleAction(0);
    public static final StyleAction STYLE_PHONE = new StyleAction(1);
    public static final StyleAction STYLE_ADDRESS = new StyleAction(2);
    public static final StyleAction STYLE_CLIENT = new StyleAction(3);
    public static final StyleAction STYLE_CODE = new StyleAction(4);
    public static final StyleAction STYLE_BUTTON = new StyleAction(5);

    public StyleAction(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public Object invoke(Object o) {
        switch (styleId) {
            case 0:
                TextView view = (TextView) o;
                String defaultValue = CustomerNoteActivity.EXTRA_TEXT;
                return null;
            case 1:
                TextView view2 = (TextView) o;
                String defaultValue2 = CustomerEditActivity.EXTRA_CONTACT;
                return null;
            case 2:
                TextView view3 = (TextView) o;
                int defaultValue3 = AddressActivity.DEFAULT_VALUE;
                return null;
            case 3:
                TextView view4 = (TextView) o;
                return null;
            case 4:
                TextView view5 = (TextView) o;
                int defaultValue5 = ConfirmPhoneFragment.INITIAL_TIMER;
                return null;
            default:
                // STYLE_BUTTON: text that is not opaque white (-1 equals Color.WHITE) is turned
                // opaque black (-16777216 equals Color.BLACK), while white text keeps its colour
                // and gets the confirm button background selector instead.
                TextView view6 = (TextView) o;
                if (view6.getCurrentTextColor() != -1) {
                    view6.setTextColor(-16777216);
                } else {
                    view6.setBackgroundResource(R.drawable.bg_confirm_button_selector);
                }
                return null;
        }
    }
}
