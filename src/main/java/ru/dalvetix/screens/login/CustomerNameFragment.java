/*
 * Runs the customer name-input screen: once the view exists it finds the name field and save
 * button and binds the button's click through bindClickWithName. The Presenter interface declares
 * what the host supplies, a save action and the full phone input, and hostClass() names it as the
 * host type.
 */
package ru.dalvetix.screens.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import listeners.TypedHostFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public class CustomerNameFragment extends TypedHostFragment<CustomerNameFragment.Presenter> {

    public interface Presenter {

        void onSaveName();

        CustomerCountryPhoneView.FullPhone getPhoneInput();
    }

    /**
     * Both view fields are null until onViewCreated runs.
     */
    public TextView nameView;
    public View saveButton;

    @Override
    public final Class<Presenter> hostClass() {
        return Presenter.class;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_customer_name_input;
    }

    @Override
    public final int getLayoutId() {
        return R.string.login_customer_name_title;
    }

    @Override
    public final String getScreenName() {
        return "CustomerNameFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = (TextView) view.findViewById(R.id.customer_name);
        saveButton = view.findViewById(R.id.customer_save_name);
        // The save button is bound to a listener built from this fragment, in the same way the
        // login screen binds its button.
        bindClickWithName(saveButton, new com.google.android.material.datepicker.MultiPurposeClickListener(this, 13));
    }

    public static final int DEFAULT_VALUE = 0;

}
