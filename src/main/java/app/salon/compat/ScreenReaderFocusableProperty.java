/*
 * Adapts a view's screen-reader-focusable flag to the ViewAccessors.Property contract, going
 * through ViewAccessors.AccessibilityHelper.
 */
package app.salon.compat;

import android.view.View;

import com.facebook.R;

public final class ScreenReaderFocusableProperty extends ViewAccessors.Property {
    public ScreenReaderFocusableProperty() {
        super(R.id.tag_screen_reader_focusable, Boolean.class, 0, 28);
    }

    @Override
    public Object getValue(View view) {
        return ViewAccessors.AccessibilityHelper.getScreenReaderFocusable(view);
    }

    @Override
    public void setValue(View view, Object value) {
        ViewAccessors.AccessibilityHelper.setScreenReaderFocusable(view, (Boolean)value);
    }

    @Override
    public boolean isChanged(Object oldValue, Object newValue) {
        // Changes are detected with booleansEqual from the base class, not with a direct reference
        // comparison of the Boolean objects.
        return !booleansEqual(((Boolean)oldValue), ((Boolean)newValue));
    }
}
