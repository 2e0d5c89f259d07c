/*
 * Shared helpers for Google Calendar sync: the OAuth scopes to request (read-only calendar list
 * and owned events), a check that the app singleton exists, and logging routed through AppLogger
 * under a fixed tag.
 */
package app.calendar.sync;

import app.SalonApp;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import logging.AppLogger;

import session.BaseSession;

public final class GoogleCalendarSync {

    public final class SyncSession extends BaseSession {
	    
	}

    public static final List<String> scopes = Arrays.asList(
            "https://www.googleapis.com/auth/calendar.calendarlist.readonly",
            "https://www.googleapis.com/auth/calendar.events.owned"
    );

    /**
     * Throws NullPointerException when SalonApp.instance has not been set yet.
     */
    public static void checkInitialized() {
        Objects.requireNonNull(SalonApp.instance);
    }

    public static void logDebug(String msg) {
        AppLogger.instance.log("GoogleCalendarSync", msg);
    }

    public static void logError(Throwable t) {
        AppLogger.instance.logException(t);
    }
}
