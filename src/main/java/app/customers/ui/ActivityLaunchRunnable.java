/*
 * Runnable that opens one of two picker screens for result from a ContactsFragment. Mode 0 opens
 * the contact picker with request code 4944, and any other mode opens the client picker with
 * request code 9392.
 */
package app.customers.ui;

import android.content.Intent;

import app.clients.ClientPickerActivity;

import app.handlers.ContactPickerActivity;

public final class ActivityLaunchRunnable implements Runnable {
    public final ContactsFragment fragment;
    public final int mode;

    public ActivityLaunchRunnable(ContactsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override public final void run() {
        switch (mode) {
            case 0:
                fragment.startActivityForResult(new Intent(fragment.getActivity(), ContactPickerActivity.class), 4944);
                return;
            // Every non-zero mode, including negative values, takes this branch.
            default:
                fragment.startActivityForResult(new Intent(fragment.getActivity(), ClientPickerActivity.class), 9392);
                return;
        }
    }
}
