/*
 * Animation listener that keeps the search button in step with the search text: it is shown when
 * an animation starts with text present and hidden when one ends with the field empty. Repeat does
 * nothing, and a cancelled animator still reaches onAnimationEnd.
 */
package ui.animation;

import android.animation.Animator;
import android.view.View;

import ru.dalvetix.screens.marketplace.view.CustomerSearchView;

public final class SearchAnimationListener implements Animator.AnimatorListener {

    public final CustomerSearchView searchView;

    public SearchAnimationListener(CustomerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (searchView.editText.length() > 0) {
            searchView.searchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (searchView.editText.length() == 0) {
            searchView.searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
