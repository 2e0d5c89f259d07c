/*
 * Runnable that defers one ContactsFragment call: mode 0 runs addMaster, and any other mode runs
 * refreshTabs.
 */
package app.customerhome;

import app.menu.ContactsFragment;

public final class DeferredCall implements Runnable {
  public final int mode;
  public final ContactsFragment owner;

  public DeferredCall(ContactsFragment owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        owner.addMaster();
        return;
      default:
        owner.refreshTabs();
        return;
    }
  }
}
