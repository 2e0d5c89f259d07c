/*
 * Restarts a one-second delayed promocode lookup on each edit of three or more characters, after
 * clearing any shown promocode. Typing ABCD quickly runs one lookup, a second after the D; with
 * two characters or fewer nothing is looked up. ignoreNextChange skips exactly one change and is
 * reset on every call.
 */
package app.session2;

import android.text.Editable;
import android.text.TextWatcher;

public final class PromocodeTextWatcher implements TextWatcher {
    public final EditSessionPromocodePresenter presenter;

    @Override
    public final void afterTextChanged(Editable e) {
        if (!this.presenter.ignoreNextChange) {
            this.presenter.promocodeInput.removeCallbacks(this.presenter.searchRunnable);
            this.presenter.showPromocode(null);
            this.presenter.showIcon(0);
            // Look the code up only after typing pauses
            if (e.length() > 2) {
                this.presenter.promocodeInput.removeCallbacks(this.presenter.searchRunnable);
                this.presenter.promocodeInput.postDelayed(this.presenter.searchRunnable, 1000L);
            }
        }
        this.presenter.ignoreNextChange = false;
    }

    public PromocodeTextWatcher(EditSessionPromocodePresenter editSessionPromocodePresenter) {
        this.presenter = editSessionPromocodePresenter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
