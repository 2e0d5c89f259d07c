package app.salon.compat;

import android.view.View;

/**
 * Accessibility values of a view, read and written through the framework's own accessors.
 */
public final class ViewAccessors {
    private ViewAccessors() {
    }

    /**
     * One accessibility value of a view: the view tag that keeps it, its type, the content change
     * it reports and the first framework version that stores it itself.
     */
    public abstract static class Property {
        public final int tagKey;
        public final Class type;
        public final int contentChangeType;
        public final int frameworkMinimumSdk;

        public Property(int tagKey, Class type, int contentChangeType, int frameworkMinimumSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.contentChangeType = contentChangeType;
            this.frameworkMinimumSdk = frameworkMinimumSdk;
        }

        public abstract Object getValue(View view);

        public abstract void setValue(View view, Object value);

        public abstract boolean isChanged(Object oldValue, Object newValue);

        /** Equality of two flags where null counts as false. */
        public boolean booleansEqual(Boolean a, Boolean b) {
            return (a != null && a) == (b != null && b);
        }
    }

    public static final class AccessibilityHelper {
        private AccessibilityHelper() {
        }

        public static CharSequence getAccessibilityPaneTitle(View view) {
            return view.getAccessibilityPaneTitle();
        }

        public static void setAccessibilityPaneTitle(View view, CharSequence title) {
            view.setAccessibilityPaneTitle(title);
        }

        public static Boolean getScreenReaderFocusable(View view) {
            return view.isScreenReaderFocusable();
        }

        public static void setScreenReaderFocusable(View view, Boolean focusable) {
            view.setScreenReaderFocusable(focusable != null && focusable);
        }
    }

    public static final class StateHelper {
        private StateHelper() {
        }

        public static CharSequence getStateDescription(View view) {
            return view.getStateDescription();
        }

        public static void setStateDescription(View view, CharSequence description) {
            view.setStateDescription(description);
        }
    }
}
