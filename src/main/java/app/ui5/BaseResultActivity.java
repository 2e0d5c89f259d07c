/*
 * Forwards activity results unchanged to BaseOfflineActivity and adds no handling of its own.
 */
package app.ui5;

import android.content.Intent;

import ru.dalvetix.screens.BaseOfflineActivity;

public class BaseResultActivity extends BaseOfflineActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
