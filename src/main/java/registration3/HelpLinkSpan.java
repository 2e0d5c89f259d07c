/*
 * Clickable span that opens HelpActivity from its fragment's activity when the spanned text is
 * tapped.
 */
package registration3;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.dalvetix.screens.HelpActivity;

public final class HelpLinkSpan extends ClickableSpan {

    public final Fragment fragment;

    public HelpLinkSpan(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), HelpActivity.class));
    }
}
