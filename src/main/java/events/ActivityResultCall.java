/*
 * Carries one activity result to a session controller. BaseEventActivity builds one per
 * onActivityResult call and passes it to AppUtils.dispatch with its controller list, so
 * controllers get the request code, result code and intent unchanged, including a null intent.
 */
package events;

import android.content.Intent;

import app.eventcard.BaseSessionController;

import functions.Action;

/**
 * Uses passed to {@link BaseEventActivity} result to all
 * session controllers
 */
public final class ActivityResultCall implements Action<BaseSessionController> {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultCall(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void call(BaseSessionController sessionController) {
        sessionController.onActivityResult(requestCode, resultCode, data);
    }
}
