/*
 * Adapts a view's accessibility pane title to the ViewAccessors.Property contract, reading and
 * writing it through ViewAccessors.AccessibilityHelper.
 */
package app.salon.compat;

import android.text.TextUtils;
import android.view.View;

import com.facebook.R;

public final class AccessibilityPaneTitleProperty extends ViewAccessors.Property {
    public AccessibilityPaneTitleProperty(Class resultType) {
        super(R.id.tag_accessibility_pane_title, resultType, 8, 28);
    }

    @Override
    public Object getValue(View view) {
        return ViewAccessors.AccessibilityHelper.getAccessibilityPaneTitle(view);
    }

    @Override
    public void setValue(View view, Object value) {
        ViewAccessors.AccessibilityHelper.setAccessibilityPaneTitle(view, (CharSequence)value);
    }

    @Override
    public boolean isChanged(Object oldValue, Object newValue) {
        // TextUtils.equals compares the characters and treats two nulls as equal, so re-setting
        // equal text, even in a different CharSequence type, is not reported as a change.
        return !TextUtils.equals(((CharSequence)oldValue), ((CharSequence)newValue));
    }
}
