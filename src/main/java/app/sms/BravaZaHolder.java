/*
 * Carries a single BravaZaInProgress reference, set by the constructor and replaceable through its
 * public field.
 */
package app.sms;

import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class BravaZaHolder {
    public BravaZaHolder(BravaZaInProgress dispatch) {
        this.dispatch = dispatch;
    }
    public BravaZaInProgress dispatch;
}
