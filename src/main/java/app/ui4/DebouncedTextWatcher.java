/*
 * Watches the email field and schedules the fragment's pendingSave to run one second after the
 * latest edit, unless the fragment's suppressEmailWatcher flag is set.
 */
package app.ui4;

import android.text.Editable;
import android.text.TextWatcher;

public final class DebouncedTextWatcher implements TextWatcher {

    public final MasterProfileFragment owner;

    public DebouncedTextWatcher(MasterProfileFragment fragment) {
        owner = fragment;
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Restart the delay so the save runs only after typing stops
        if (!owner.suppressEmailWatcher) {
            // Removing first keeps at most one save queued: edits at 0 ms and 600 ms give a single
            // save at 1600 ms.
            owner.binding.emailField.removeCallbacks(owner.pendingSave);
            owner.binding.emailField.postDelayed(owner.pendingSave, 1000L);
        }
    }
}
