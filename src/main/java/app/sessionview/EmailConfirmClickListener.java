/*
 * Checks the e-mail typed into the dialog and, when valid, saves it on the global customer and
 * sends the customer update through the presenter.
 */
package app.sessionview;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import utils.AppUtils;

import app.booking.ActionDispatcher2;
import app.dialogs.SalonRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;

public final class EmailConfirmClickListener implements android.view.View.OnClickListener {
    /**
     * Neither field is set by a constructor; both must be assigned before the first click.
     */
    public ProfilePresenter.DialogHolder holder;
    public EditText emailInput;

    @Override
    public void onClick(View v) {
        String email = emailInput.getText().toString();

        if (TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email, false)) {
            Toast.makeText(holder.activity, R.string.error_message_error_422_wrong_data, Toast.LENGTH_SHORT).show();
        } else {
            Customer customer = GlobalData.getInstance().getCustomer();
            // The shared customer object carries the new address from here on, before the server
            // has answered.
            customer.email = email;
            holder.presenter.subscribeWith(SalonRepository.INSTANCE.updateCustomer(customer), new ActionDispatcher2(this, 20));
        }
    }
}
