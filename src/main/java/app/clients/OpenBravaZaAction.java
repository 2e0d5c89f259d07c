/*
 * Zero-argument callback that starts BravaZaListActivity from the fragment's host activity through
 * KeyBuilder and returns j_2.a.
 */
package app.clients;

import keys.KeyBuilder;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;

import s4.j_2;

public final class OpenBravaZaAction extends Lambda implements Function0 {
    public final CustomersDevelopmentFragment fragment;

    public OpenBravaZaAction(CustomersDevelopmentFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        FragmentActivity activity = this.fragment.getActivity();
        int i = BravaZaListActivity.defaultValue;
        // getActivity is null while the fragment is detached; the launch is then skipped and the
        // callback still returns normally.
        if (activity != null) {
            KeyBuilder.launchActivity(activity, BravaZaListActivity.class);
        }
        return j_2.a;
    }
}
