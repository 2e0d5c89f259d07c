/*
 * Shared listener that copies a compound button's checked state onto the CheckableItem stored as
 * that button's tag.
 */
package dalveno;

import android.widget.CompoundButton;

import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;

public final class GroupFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final GroupFilterCheckListener instance = new GroupFilterCheckListener();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every button using this listener must carry a CheckableItem tag, or the cast or the
        // setChecked call throws.
        Object item = buttonView.getTag();
        GroupFilterActivity.CheckableItem checkable = (GroupFilterActivity.CheckableItem) item;
        checkable.setChecked(isChecked);
    }
}
