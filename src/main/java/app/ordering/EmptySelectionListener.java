/*
 * Item selection listener that does nothing, for wheels where moving the selection should trigger
 * no action by itself.
 */
package app.ordering;

import ru.dalvetix.screens.registration.view.WheelPicker;

public final class EmptySelectionListener implements WheelPicker.OnItemSelectedListener {
    @Override // ru.dalvetix.screens.registration.view.WheelPicker.OnItemSelectedListener
    public final void onItemSelected() {
    }
}
