/*
 * Interface pairing a boolean check on a ViewUtils item with an action on it.
 */
package callbacks;

import app.kotlin.ViewUtils;

public interface DayoffListener {

    boolean isAllowed(ViewUtils item);

    void apply(ViewUtils item);
}
