/*
 * Shows the event's promo code, and its discount when there is one, on the session screen; the
 * whole block is hidden when the code is empty or expired.
 */
package app.sessionview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click2.ActionClickListener;
import app.ui5.BaseActivity2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class PromocodeSection extends SessionSection {

    public TextView promocodeText;
    public TextView promocodeHeader;
    public LinearLayout promocodeLayout;
    public ImageView promocodeInfo;

    public PromocodeSection(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        promocodeText = (TextView) findView(R.id.session_promocode);
        promocodeHeader = (TextView) findView(R.id.session_promocode_header);
        promocodeInfo = (ImageView) findView(R.id.session_promocode_info);
        promocodeLayout = (LinearLayout) findView(R.id.session_promocode_layout);
    }

    @Override
    public void bindEvent(final Event event) {
        boolean canShow = !TextUtils.isEmpty(event.promocode) && !event.isPromocodeExpired();
        if (canShow) {
            promocodeText.setVisibility(View.VISIBLE);
            promocodeHeader.setVisibility(View.VISIBLE);
            promocodeLayout.setVisibility(View.VISIBLE);
            findView(R.id.promocode_divider).setVisibility(View.VISIBLE);
            // Hidden first and shown again only for a discounted code with a description, so a
            // rebind never leaves a stale icon.
            promocodeInfo.setVisibility(View.GONE);
            // A positive discount gives two lines, the code line and the discount line; a discount
            // of 0 gives only the code line and no info icon, even with a description.
            if (event.promocode_discount > 0) {
                String promocode = activity.getString(R.string.view_session_promocode, event.promocode);
                String discount = activity.getString(R.string.view_session_promocode_discount, event.promocode_discount);
                promocodeText.setText(promocode + "\n" + discount);
                if (!TextUtils.isEmpty(event.promocode_description)) {
                    promocodeInfo.setVisibility(View.VISIBLE);
                    setClickListener(promocodeInfo, new ActionClickListener(this, event, 5));
                }
            } else {
                promocodeText.setText(activity.getString(R.string.view_session_promocode, event.promocode));
            }

        } else {
            promocodeText.setVisibility(View.GONE);
            promocodeHeader.setVisibility(View.GONE);
            promocodeLayout.setVisibility(View.GONE);
            promocodeInfo.setVisibility(View.GONE);
            findView(R.id.promocode_divider).setVisibility(View.GONE);
        }
    }
}
