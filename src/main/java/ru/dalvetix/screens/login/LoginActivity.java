/*
 * Hosts the three-step customer login (phone entry, code confirmation and name entry), all kept in
 * one container and switched by hiding and showing. The steps reach each other through this
 * activity, which acts as their presenter and listener and hands out the entered phone. The
 * visible step is tracked in currentFragment and in fragmentIndex, which the restore path reads to
 * rebuild the same step. After confirmation the customer profile is loaded; an empty name leads to
 * the name step, otherwise the activity posts LoginStateChangedEvent and finishes with RESULT_OK.
 */
package ru.dalvetix.screens.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import rx.Observable;

import keys.KeyBuilder;

import app.api.callbacks.CustomerApi;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.holder2.TextHolder;
import app.state.IntegerStateProperty;
import app.salon.schedule.LoginStateChangedEvent;
import app.ui5.BaseFragment;
import app.ui5.FragmentHostActivity;


import org.greenrobot.eventbus.EventBus;




import registration4.ResendTimer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;



public class LoginActivity extends FragmentHostActivity implements CustomerLoginFragment.Presenter, CustomerConfirmFragment.CustomerConfirmListener, CustomerNameFragment.Presenter {

    public CustomerLoginFragment customerFragment;
    public CustomerConfirmFragment confirmFragment;
    public CustomerNameFragment nameFragment;
    public BaseFragment currentFragment;

    public IntegerStateProperty fragmentIndex;

    /**
     * Keys built by KeyBuilder from this class and a suffix.
     */
    public static final String EXTRA_SHOW_CLOSE_BUTTON = KeyBuilder.join(LoginActivity.class, new StringBuilder(), ".EXTRA_SHOW_CLOSE_BUTTON");
    public static final String KEY_FRAGMENT_INDEX = KeyBuilder.join(LoginActivity.class, new StringBuilder(), ".KEY_FRAGMENT_INDEX");

    /**
     * Starts the login for a result, which finishWithSuccess sets to RESULT_OK.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registered with addHandler before super.onCreate; the restore branch below reads its
        // value to choose the current step.
        fragmentIndex = new IntegerStateProperty(KEY_FRAGMENT_INDEX, Integer.valueOf(0));
        addHandler(fragmentIndex);

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            customerFragment = new CustomerLoginFragment();
            confirmFragment = new CustomerConfirmFragment();
            nameFragment = new CustomerNameFragment();

            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // All three steps share one container, tagged with their title strings; the restore
            // branch looks them up by the same tags.
            transaction.add(R.id.fragment_content, customerFragment, getString(R.string.login_customer_title));
            transaction.add(R.id.fragment_content, confirmFragment, getString(R.string.login_customer_confirm_title));
            transaction.add(R.id.fragment_content, nameFragment, getString(R.string.login_customer_name_title));
            transaction.commit();

            // When isLoggedIn() is true the flow opens on the name step.
            if (isLoggedIn()) {
                showFragment(nameFragment);
            } else {
                showFragment(customerFragment);
            }
        } else {
            // First looked up by tag in the saved state, then overwritten by a type scan of the
            // fragments the manager already holds.
            customerFragment = (CustomerLoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.login_customer_title));
            confirmFragment = (CustomerConfirmFragment) getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.login_customer_confirm_title));
            nameFragment = (CustomerNameFragment) getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.login_customer_name_title));
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof CustomerLoginFragment) {
                    customerFragment = (CustomerLoginFragment) fragment;
                }
                if (fragment instanceof CustomerConfirmFragment) {
                    confirmFragment = (CustomerConfirmFragment) fragment;
                }
                if (fragment instanceof CustomerNameFragment) {
                    nameFragment = (CustomerNameFragment) fragment;
                }

                // 0, 1 and 2 are the values showFragment writes for login, confirmation and name.
                switch (fragmentIndex.value) {
                    case 0:
                        currentFragment = customerFragment;
                        break;
                    case 1:
                        currentFragment = confirmFragment;
                        break;
                    case 2:
                        currentFragment = nameFragment;
                        break;
                }
            }
            // getLayoutId returns each step's title string.
            setTitle(currentFragment.getLayoutId());
        }
    }

    @Override
    public final void onCloseRequested() {
        // Answers a close request from a step by showing the confirmation step.
        showFragment(confirmFragment);
    }

    /**
     * Posts LoginStateChangedEvent, resets the ResendTimer attempt counter to 0 and returns
     * RESULT_OK to the caller.
     */
    public final void finishWithSuccess() {
        EventBus.getDefault().post(new LoginStateChangedEvent());
        ResendTimer.instance.attempts = 0;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final CustomerCountryPhoneView.FullPhone getPhoneInput() {
        // getPhoneInput and getPhone both read the number typed into the login step, serving the
        // two step interfaces.
        return customerFragment.phoneView.getFullPhone();
    }

    @Override
    public final void onConfirmed() {
        // A failed sync asks the user whether to retry: "Yes" subscribes again, "No" fails.
        Observable<Object> chained = SalonRepository.INSTANCE.loadCustomerProfile()
                .retryWhen(new LoginStepFunction(this));
        // The loaded profile itself is not used here: onNext ignores items and the decision is
        // made in onCompleted from GlobalData's customer.
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public final void onCompleted() {
                dismissProgress();
                // A null or empty name sends the user to the name step instead of finishing.
                if (TextUtils.isEmpty(GlobalData.getInstance().getCustomer().name)) {
                    LoginActivity activity = LoginActivity.this;
                    activity.showFragment(activity.nameFragment);
                } else {
                    LoginActivity activity = LoginActivity.this;
                    activity.finishWithSuccess();
                }
            }

            @Override
            public final void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public final void onNext(Object o) {}
        };
        // Progress is shown before subscribing and hidden in onCompleted.
        subscriber.showProgress();
        subscribe(chained, subscriber);
    }

    @Override
    public final void onSaveName() {
        finishWithSuccess();
    }

    @Override
    public final CustomerCountryPhoneView.FullPhone getPhone() {
        return customerFragment.phoneView.getFullPhone();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back from the name step logs out and returns to phone entry; from confirmation it just
        // returns; from phone entry it logs an event and lets the activity close.
        if (currentFragment instanceof CustomerNameFragment) {
            CustomerApi.getInstance().logout();
            showFragment(customerFragment);
        } else if (currentFragment instanceof CustomerConfirmFragment) {
            showFragment(customerFragment);
        } else {
            logAppsFlyerEvent("sbosem");
            super.onBackPressed();
        }
    }

    public final void showFragment(BaseFragment fragment) {
        // Set before the transaction so onBackPressed and the index below see the new step.
        currentFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        // Hides all three then shows one, so only the requested step is visible whichever was
        // shown before.
        ft.hide(customerFragment);
        ft.hide(confirmFragment);
        ft.hide(nameFragment);

        ft.show(fragment);

        // Allowing state loss lets this commit run even after the activity state is saved, without
        // throwing.
        ft.commitAllowingStateLoss();

        // The index written here is what the restore branch of onCreate reads back.
        if (fragment instanceof CustomerLoginFragment) {
            fragmentIndex.value = 0;
        }

        if (fragment instanceof CustomerConfirmFragment) {
            fragmentIndex.value = 1;
        }

        if (fragment instanceof CustomerNameFragment) {
            fragmentIndex.value = 2;
        }

        setTitle(fragment.getLayoutId());
    }

    /**
     * Any TextHolder event posted on EventBus closes the screen; delivery happens on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder event) {
        finish();
    }

    public final boolean isCalledFromEditSession() {
        // getCallingActivity is non-null only when started for a result, so this is true only for
        // a startActivityForResult call from EditSessionCustomerActivity.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity != null) {
            if (callingActivity.getClassName().equals(EditSessionCustomerActivity.class.getName())) {
                return true;
            }
        }

        return false;
    }
}
