/*
 * Drives the edit, apply and cancel buttons of one AddressView. Edit and cancel switch which
 * container is visible, apply hands the view to AddressView.applyAddress, and clicks from any
 * other view id do nothing.
 */
package ui;

import android.view.View;

import ru.dalvetix.client.R;
import ru.dalvetix.view.AddressView;

public final class AddressClickListener
		implements View.OnClickListener {

	public final AddressView addressView;

	public AddressClickListener(AddressView addressView) {
		this.addressView = addressView;
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
			case R.id.view_address_edit:
				addressView.nonEditContainer.setVisibility(View.GONE);
				addressView.editContainer.setVisibility(View.VISIBLE);
				// City and street are emptied each time editing opens, and focus goes to city so
				// input starts there.
				addressView.city.setText("");
				addressView.street.setText("");
				addressView.city.requestFocus();
				break;
			case R.id.apply:
				AddressView.applyAddress(addressView);
				break;
			case R.id.cancel:
				addressView.nonEditContainer.setVisibility(View.VISIBLE);
				addressView.editContainer.setVisibility(View.GONE);
				break;
		}
	}
}
