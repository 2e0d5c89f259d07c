/*
 * Runs a two-step phone change: an input step and a code confirmation step. Both fragments are
 * added once to the same container and switched by hide/show, never replaced. The input fragment's
 * listener call moves to confirmation, and the confirmation listener returns the number and
 * country letter code to the caller with RESULT_OK. The visible step is kept in fragmentIndex, a
 * state property registered with the host, and onCreate uses it to restore currentFragment after
 * recreation. Back and Up from confirmation return to input instead of closing.
 */
package ru.dalvetix.screens.profile.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui5.BaseFragment;
import app.ui5.FragmentHostActivity;
import keys.KeyBuilder;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;
import app.state.IntegerStateProperty;

public class PhoneChangeActivity
        extends FragmentHostActivity implements PhoneInputFragment.PhoneInputListener, PhoneConfirmFragment.PhoneConfirmListener {
    /**
     * Used in both directions: read from the starting intent to prefill the input step, and
     * written into the result intent with the confirmed number. EXTRA_COUNTRY_CODE does the same
     * for the country letter code.
     */
    public static final String EXTRA_PHONE = KeyBuilder.withClassName(PhoneChangeActivity.class, ".EXTRA_PHONE");
    public static final String EXTRA_COUNTRY_CODE = KeyBuilder.withClassName(PhoneChangeActivity.class, ".EXTRA_COUNTRY_CODE");
    /**
     * Put into the result only as true, and only when the confirmed country letter code differs
     * from the stored customer's country_code.
     */
    public static final String EXTRA_RESET_BONUSES = KeyBuilder.withClassName(PhoneChangeActivity.class, ".EXTRA_RESET_BONUSES");
    /**
     * Key under which fragmentIndex is kept in the saved state.
     */
    public static final String KEY_FRAGMENT_INDEX = KeyBuilder.appendClassName(PhoneChangeActivity.class, new StringBuilder(), ".KEY_FRAGMENT_INDEX");
    public PhoneInputFragment phoneFragment;
    public PhoneConfirmFragment confirmFragment;
    /**
     * Decides what onBackPressed does. It stays null until onCreate assigns it.
     */
    public BaseFragment currentFragment;
    /**
     * 0 means the input step is visible, 1 means the confirmation step is visible.
     */
    public IntegerStateProperty fragmentIndex;

    /**
     * Hides both steps and then shows f, so exactly one is visible. Both fragment fields must
     * already be set because hide is called on each. The method also records the index and sets
     * the title from f's getLayoutId, which the fragments return as a title string resource.
     */
    public final void showFragment(BaseFragment f) {
        currentFragment = f;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(phoneFragment);
        ft.hide(confirmFragment);
        ft.show(f);
        ft.commit();

        if (f instanceof PhoneInputFragment) {
            fragmentIndex.value = 0;
        }
        if (f instanceof PhoneConfirmFragment) {
            fragmentIndex.value = 1;
        }

        setTitle(f.getLayoutId());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created and registered before super.onCreate runs, so the property already exists for
        // whatever the base class does with savedInstanceState.
        addHandler(this.fragmentIndex = new IntegerStateProperty(KEY_FRAGMENT_INDEX, 0));
        super.onCreate(savedInstanceState);
        // First launch: the incoming phone and country extras are passed only to the input step as
        // arguments.
        if (savedInstanceState == null) {
            phoneFragment = new PhoneInputFragment();
            confirmFragment = new PhoneConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString(PhoneInputFragment.ARG_PHONE, getIntent().getStringExtra(PhoneChangeActivity.EXTRA_PHONE));
            bundle.putString(PhoneInputFragment.ARG_COUNRTY, getIntent().getStringExtra(PhoneChangeActivity.EXTRA_COUNTRY_CODE));
            phoneFragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // the last argument 1 is the "add" operation
            ft.add(R.id.fragment_content, phoneFragment, getString(R.string.phone_title));
            ft.add(R.id.fragment_content, confirmFragment, getString(R.string.login_customer_confirm_title));
            ft.commit();

            // Starts on the input step, which also sets the index to 0.
            showFragment(phoneFragment);
        } else {
            // On recreation the fragments are first looked up in the saved state by the title
            // strings. Any matching instance the fragment manager already holds then overwrites
            // them.
            this.phoneFragment = (PhoneInputFragment) getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.phone_title));
            this.confirmFragment = (PhoneConfirmFragment) getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.login_customer_confirm_title));
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof PhoneInputFragment) {
                    phoneFragment = (PhoneInputFragment) f;
                }
                if (f instanceof PhoneConfirmFragment) {
                    confirmFragment = (PhoneConfirmFragment) f;
                }

                // Picks currentFragment from the restored index: 0 gives the input step and 1
                // gives confirmation. Any other value leaves it unchanged.
                switch (fragmentIndex.value) {

                    case 0:
                        currentFragment = phoneFragment;
                        break;
                    case 1:
                        currentFragment = confirmFragment;
                        break;

                }
            }

        }
        setTitle(currentFragment.getLayoutId());
    }


    @Override
    public final void onBackPressed() {
        // Back from confirmation returns to input and keeps the activity open. From input it
        // closes as usual.
        if (currentFragment instanceof PhoneConfirmFragment) {
            showFragment(phoneFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up follows the same rule as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the number from the input fragment's phone view, so that view must still be bound.
     * countryLetterCode must be non-null for equals. For example, "KZ" against a customer
     * country_code of "RU" adds EXTRA_RESET_BONUSES, while "RU" against "RU" does not.
     */
    @Override
    public final void onCodeConfirmed() {
        Intent intent = new Intent();
        CustomerCountryPhoneView.FullPhone fullPhone = phoneFragment.phoneView.getFullPhone();
        intent.putExtra(EXTRA_PHONE, fullPhone.number);
        intent.putExtra(EXTRA_COUNTRY_CODE, fullPhone.countryLetterCode);
        if (!fullPhone.countryLetterCode.equals(GlobalData.getInstance().getCustomer().country_code)) {
            intent.putExtra(EXTRA_RESET_BONUSES, true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onPhoneEntered() {
        phoneFragment.phoneView.getFullPhone();
        // Called through PhoneInputListener once the phone has been sent, and switches to
        // confirmation with index 1.
        showFragment(confirmFragment);
    }
}
