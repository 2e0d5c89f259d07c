package app.contacts.invite;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener of the options panel's fade-in. The panel's animator keeps its last listener, and the
 * one left by hideOptions would hide the panel again when the fade-in ends; this one replaces it
 * and leaves the panel shown.
 */
public final class ContactInviteAnimatorListener extends AnimatorListenerAdapter {
}
