package ru.dalvetix.screens;

import app.SalonApp;

/**
 * Runs once calendar access is granted: the sync screen in front goes on to choose the Google
 * account and test access.
 */
public final class CalendarPermissionCallback implements Runnable {
    @Override
    public void run() {
        if (SalonApp.instance.activity instanceof GoogleCalendarSyncActivity) {
            ((GoogleCalendarSyncActivity) SalonApp.instance.activity).ensureAccount();
        }
    }
}
