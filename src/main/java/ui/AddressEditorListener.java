package ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.view.AddressView;

public final class AddressEditorListener
		implements TextView.OnEditorActionListener {

	public final AddressView addressView;

	public AddressEditorListener(AddressView addressView) {
		this.addressView = addressView;
	}

	/**
	 * Consumes every DONE action, whatever the view. The street field moves focus on to the
	 * building field; otherwise focus goes back to the street field afterwards, including after
	 * the building field applies the address.
	 */
	@Override
	public final boolean onEditorAction(
			TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			consumed = true;
			switch ( v.getId() ) {
				case R.id.view_address_street:
					addressView.building.requestFocus();
					return consumed;
				case R.id.view_address_building:
					AddressView.applyAddress(addressView);
					break;
			}
			addressView.street.requestFocus();
		}
		return consumed;
	}
}
