package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.eventcard.BaseSessionController;

import functions.Action;

/**
 * Carries one permission result, unchanged, to every session controller it is dispatched to (app
 * code that the shrinker moved into this package).
 */
public final class PermissionResultAction implements Action<BaseSessionController> {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResultAction(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public void call(BaseSessionController sessionController) {
        sessionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
