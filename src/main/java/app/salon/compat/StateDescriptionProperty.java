/*
 * Adapts a view's state description text to the ViewAccessors.Property contract, going through
 * ViewAccessors.StateHelper.
 */
package app.salon.compat;

import android.text.TextUtils;
import android.view.View;

import ru.dalvetix.client.R;

public final class StateDescriptionProperty extends ViewAccessors.Property {
    public StateDescriptionProperty(Class resultType) {
        super(R.id.tag_state_description, resultType, 64, 30);
    }

    @Override
    public Object getValue(View view) {
        return ViewAccessors.StateHelper.getStateDescription(view);
    }

    @Override
    public void setValue(View view, Object value) {
        ViewAccessors.StateHelper.setStateDescription(view, (CharSequence)value);
    }

    @Override
    public boolean isChanged(Object oldValue, Object newValue) {
        // Compares the text character by character, with two nulls counting as equal, so setting
        // equal text is not reported as a change.
        return !TextUtils.equals(((CharSequence)oldValue), ((CharSequence)newValue));
    }
}
