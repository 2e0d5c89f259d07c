/*
 * No-op Runnable for callers that must pass one but want no follow-up.
 */
package app.ui5;

final class EmptyRunnable implements Runnable {

    @Override
    public void run() {
        // no operation
    }
}
