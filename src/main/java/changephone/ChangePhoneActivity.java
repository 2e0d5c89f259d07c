/*
 * Runs a two-step phone change flow inside one container: a PhoneRegistrationFragment for entering
 * the number, then a ConfirmPhoneFragment for the received code. The step field is the shared
 * state: showPersonalData sets it to 1 and showConfirmPhone sets it to 2, and onClick, handleBack
 * and both show methods branch on it. Both fragments send their button clicks back to onClick
 * because the activity registers itself as their listener, so continue, resend, confirm and cancel
 * all pass through one switch. A successful code check ends the activity with RESULT_OK.
 */
package changephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;

import enums.ArrayFactory;

import app.base.BaseMasterActivity;

import app.api.callbacks.CustomerApi;

public final class ChangePhoneActivity extends BaseMasterActivity implements View.OnClickListener {
    public ConfirmPhoneFragment confirmPhoneFragment;
    public PhoneRegistrationFragment personalDataFragment;
    public FragmentManager fragmentManager;
    /**
     * Closes the activity when it receives a message whose what is 1, and ignores any other what;
     * it is handed to the exit confirmation dialog in handleBack.
     */
    public Handler finishHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
        }
    };
    /**
     * 0 until onCreate shows the first fragment, then 1 while entering the number and 2 while
     * entering the code; the show methods use it to skip replacing a fragment that is already
     * displayed.
     */
    public int step = 0;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before leaving, using whichever view has focus; with no
                // focused view there is nothing to hide.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Up navigation follows the same rules as the back button and only finishes when
                // handleBack does not consume it.
                if (!handleBack()) {
                    finish();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_view_change_phone;
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must be assigned before showPersonalData, which begins a transaction on it; step is
        // still 0 here, so the guard in showPersonalData lets the first fragment through.
        this.fragmentManager = this.getSupportFragmentManager();
        this.showPersonalData();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown, without inflating any items.
        return true;
    }

    @Override
    public final void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when it handled back itself and false when the caller should fall back to
     * default behaviour; the switch is on ArrayFactory.ordinal(step), not on step directly.
     */
    public final boolean handleBack() {
        switch (ArrayFactory.ordinal(step)) {
            case 0: {
                // An already verified phone lets back leave normally; otherwise the exit
                // confirmation is shown and finishHandler closes the activity, so back is consumed
                // in that case.
                if (GlobalData.getInstance().getCurrentCustomer().is_phone_verified) {
                    return false;
                } else {
                    AppUtils.showConfirmDialog(this, finishHandler, this.getResources().getString(R.string.alert_dialog_exit_title), this.getResources().getString(R.string.alert_exit_change_phone), this.getResources().getString(R.string.alert_dialog_yes), this.getResources().getString(R.string.alert_dialog_no));
                }
                return true;
            }
            case 1:
                // Back from this branch returns to the number entry fragment instead of closing.
                showPersonalData();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reg_continue: {
                // A null result from collectRegistrationData means the entered data is not ready,
                // so continue does nothing; it is called again below to build the request body.
                if (step == 1 && personalDataFragment != null && personalDataFragment.collectRegistrationData() != null) {
                    // The profile is updated first when the stored phone is already verified or
                    // the entered number differs from the stored one; an unverified, unchanged
                    // number goes straight to the code screen without a request.
                    if (GlobalData.getInstance().getCustomer().is_phone_verified || !personalDataFragment.getFullPhone().number.equals(GlobalData.getInstance().getCustomer().phone)) {

                        CustomerApi.getInstance().updateCustomerProfile(personalDataFragment.collectRegistrationData(),
                                new retrofit.Callback() {
                                    @Override
                                    public final void success(Object response, Response response2) {
                                        // The customer returned by the server replaces the saved
                                        // session and the in-memory customer before the code
                                        // screen opens, so later reads see the new phone.
                                        Customer customer = (Customer) response;
                                        CustomerApi.getInstance().saveUserSession(customer);
                                        GlobalData.getInstance().setCustomer(customer);
                                        showConfirmPhone();
                                    }

                                    @Override
                                    public final void failure(RetrofitError error) {
                                    }
                                });
                    } else {
                        showConfirmPhone();
                    }
                } else if (step == 2 && confirmPhoneFragment != null && confirmPhoneFragment.getCodeParams() != null) {
                    CustomerApi.getInstance().verifyPhone(confirmPhoneFragment.getCodeParams(), new retrofit.Callback() {
                        @Override
                        public final void success(Object response, Response response2) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public final void failure(RetrofitError error) {
                            // A rejected code keeps the user on the code screen and shows an
                            // alert.
                            AppUtils.showAlert(ChangePhoneActivity.this, getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_wrong_code_confirm));
                        }
                    });
                }
                break;
            }
            case R.id.action_bar_button_ok: {
                // The toolbar confirm button takes the same path as auto-submission from the code
                // field.
                submitConfirmCode();
                break;
            }
            case R.id.action_bar_button_cancel:
                showPersonalData();
                break;
            case R.id.tv_send_again:
                // Resending needs no parameters and its response is ignored; ConfirmPhoneFragment
                // forwards its resend click here only after its countdown has finished.
                CustomerApi.getInstance().resendVerificationPhone(new HashMap<>(), new NoOpCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Called from onClick and from ConfirmPhoneFragment once four characters are typed;
     * confirmPhoneFragment must already exist, as it is dereferenced without a check, and an empty
     * code makes getCodeParams return null so nothing is sent.
     */
    public final void submitConfirmCode() {
        if (confirmPhoneFragment.getCodeParams() != null) {
            CustomerApi.getInstance().verifyPhone(confirmPhoneFragment.getCodeParams(),
                    new retrofit.Callback() {
                        @Override
                        public final void success(Object clientModel, Response response) {
                            Intent intent = new Intent();
                            if (personalDataFragment != null) {
                                // The number from the entry fragment is returned to the caller
                                // under this key alongside RESULT_OK.
                                intent.putExtra("ChangePhoneActivity.RESULT_NEW_PHONE", personalDataFragment.getFullPhone().number);
                            }
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public final void failure(RetrofitError retrofitError) {
                        }
                    });
        }
    }

    public final void showPersonalData() {
        if (step == 1)
            return;
        // The fragment is created once and reused, so what the user typed survives going back from
        // the code screen.
        if (personalDataFragment == null) {
            personalDataFragment = new PhoneRegistrationFragment();
            String phone = getIntent().getStringExtra("phone_number");
            String code = getIntent().getStringExtra("country_code");
            // Prefill arguments are attached only when a phone extra was passed; the country code
            // is copied even if it is null.
            if (phone != null) {
                Bundle b = new Bundle();
                b.putString("phone_number", phone);
                b.putString("country_code", code);
                personalDataFragment.setArguments(b);
            }
            // Routes the fragment's continue button to onClick.
            personalDataFragment.continueClickListener = this;
        }
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.activity_container, personalDataFragment, null);
        ft.commit();
        step = 1;
        setTitle3(getResources().getString(R.string.dash_profile_personal_data_title));
    }

    public final void showConfirmPhone() {
        if (step == 2)
            return;
        // personalDataFragment must exist here because its number is read below; onCreate ensures
        // this through showPersonalData.
        if (confirmPhoneFragment == null) {
            confirmPhoneFragment = new ConfirmPhoneFragment();
            // Routes the fragment's resend button to onClick.
            confirmPhoneFragment.resendClickListener = this;
        }
        // Arguments are rebuilt on every entry so the label shows the number currently entered,
        // not one from an earlier visit.
        Bundle args = new Bundle();
        args.putBoolean("use_modal_mode", false);
        args.putString("phone_number", personalDataFragment.getFullPhone().number);
        confirmPhoneFragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.activity_container, confirmPhoneFragment, null);
        ft.commit();
        step = 2;
        setTitle3(getResources().getString(R.string.dash_profile_new_phone_code_title));
    }
}
