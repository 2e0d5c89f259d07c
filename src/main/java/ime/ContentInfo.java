package ime;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Content that a keyboard commits (an image, a GIF): its URI, description and link, read through
 * the platform's InputContentInfo (API 25 and later).
 */
public final class ContentInfo {
    public final Api25Impl impl;

    public ContentInfo(Api25Impl impl) {
        this.impl = impl;
    }

    public static final class Api25Impl {
        public final InputContentInfo info;

        public Api25Impl(Object info) {
            this.info = (InputContentInfo) info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }

        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        public Object getInputContentInfo() {
            return info;
        }

        public void requestPermission() {
            info.requestPermission();
        }
    }
}
