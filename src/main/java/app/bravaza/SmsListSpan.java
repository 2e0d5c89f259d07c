/*
 * Clickable text span that forwards each tap to AppUtils.handleLinkClick, passing the list
 * activity it holds.
 */
package app.bravaza;

import android.text.style.ClickableSpan;
import android.view.View;

import utils.AppUtils;

import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;

public final class SmsListSpan extends ClickableSpan {

    public final BravaZaListActivity activity;

    public SmsListSpan(BravaZaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.handleLinkClick(activity);
    }

}
