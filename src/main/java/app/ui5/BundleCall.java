/*
 * One object used two ways: as an action that hands a saved-state Bundle to each ScreenDelegate,
 * and as a predicate matching stories by an id read from a Bundle. Type 1 saves delegate state
 * into the bundle, while 0 and every other type pass it to onCreate2.
 */
package app.ui5;

import android.os.Bundle;

import app.function.Predicate;
import rx.functions.Action1;
import app.dashboard3.StoriesConfig;

public final class BundleCall implements Action1, Predicate {
    public final Bundle bundle;
    public final int type;

    @Override
    public final void call(Object delegate) {
        switch (this.type) {
            case 0:
                ((ScreenDelegate) delegate).onCreate2(this.bundle);
                return;
            case 1:
                ((ScreenDelegate) delegate).stateManager.saveAll(this.bundle);
                return;
            default:
                ((ScreenDelegate) delegate).onCreate2(this.bundle);
                return;
        }
    }

    @Override
    public final boolean apply(Object story) {
        // Matches when the story's id equals ARG_STORY_ID, read as 0 when the key is absent; a
        // null bundle throws NullPointerException.
        return ((StoriesConfig) story).id == this.bundle.getInt("ARG_STORY_ID", 0);
    }

    public BundleCall(Bundle bundle, int type) {
        this.type = type;
        this.bundle = bundle;
    }
}
