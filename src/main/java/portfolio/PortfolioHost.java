package portfolio;

import android.content.Intent;

/**
 * A screen that can pick portfolio photos: it starts the picker and receives the result.
 */
public interface PortfolioHost {
    void startActivityForResult(Intent intent, int requestCode);
}
