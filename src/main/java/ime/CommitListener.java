package ime;

import android.os.Bundle;

/**
 * Receives what a keyboard commits to a text field; true when it took the content.
 */
public interface CommitListener {
    boolean commitContent(ContentInfo contentInfo, int flags, Bundle opts);
}
