/*
 * Base for the session edit sections. getSession returns sessionContext of the hosting activity,
 * which must be a NewClientSessionEditActivity, and the two hooks do nothing unless a section
 * overrides them.
 */
package app.event.sections;

import app.eventcard.BaseSessionController;

import filter.EventData;

import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public class SessionEditSection extends BaseSessionController {
    public final EventData getSession() {
        return ((NewClientSessionEditActivity) this.activity).sessionContext;
    }

    public void onDataChanged() {

    }

    public void onSaveRequested() {

    }
}
