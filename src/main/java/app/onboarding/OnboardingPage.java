/*
 * Base fragment for onboarding pages: each subclass supplies a layout id and a page index, and the
 * base inflates that layout. It also provides helpers that attach click listeners and set
 * typefaces by view id or on views directly. getActivityData exposes the host LaunchActivity's
 * presenter as an Optional, empty when no activity is attached.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.function.Optional;
import app.launch.LaunchActivity;
import app.registration3.RegistrationNavigator;

import common.ActionClickListenerWrapper;

public abstract class OnboardingPage extends Fragment {

    public abstract int getLayoutId();

    public abstract int getPageIndex();

    /**
     * Skipping is refused unless a subclass overrides this.
     */
    public boolean isSkipAllowed() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container adds the view itself.
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    public final Optional<RegistrationNavigator> getActivityData() {
        if (getActivity() == null) {
            return (Optional) Optional.EMPTY;
        }
        // The cast requires the host to be a LaunchActivity; any other host throws
        // ClassCastException.
        LaunchActivity launchActivity = (LaunchActivity) getActivity();
        return new Optional<>(launchActivity.presenter);
    }

    public final void setClickListenerById(int i, View.OnClickListener onClickListener) {
        // Uses getView(), so it works only once the view exists, as in onViewCreated.
        setClickListener(getView().findViewById(i), onClickListener);
    }

    public final void setClickListener(View view, View.OnClickListener onClickListener) {
        // Every listener is wrapped in ActionClickListenerWrapper rather than set directly.
        view.setOnClickListener(new ActionClickListenerWrapper(onClickListener));
    }

    public final void applyTypefaceToIds(Typeface typeface, int... iArr) {
        // Each id must resolve to a TextView in this page's view, or the cast fails.
        for (int i : iArr) {
            ((TextView) getView().findViewById(i)).setTypeface(typeface);
        }
    }

    public final void applyTypefaceToViews(Typeface typeface, TextView... textViewArr) {
        for (TextView textView : textViewArr) {
            textView.setTypeface(typeface);
        }
    }
}
