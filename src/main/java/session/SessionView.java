package session;

import app.sessionview.GallerySection;
import app.ui5.ScreenDelegate;

/**
 * A session shown to the customer. Its holder carries the screen delegate that runs the session's
 * requests, and redraws the session once it has changed on the server (refresh).
 */
public final class SessionView {
    private SessionView() {
    }

    public abstract static class SessionViewHolder implements GallerySection.Listener {
        public final ScreenDelegate presenter;

        public SessionViewHolder(ScreenDelegate presenter) {
            this.presenter = presenter;
        }
    }
}
