package app.payment2;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.SavingAccount;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.prepayment.WithdrawActivity;

/**
 * The master's prepayment account on a payment screen: it loads the account (the master's own,
 * with its account_balance) and opens WithdrawActivity to take money out of it. A successful
 * withdrawal comes back under REQUEST_WITHDRAW.
 */
public final class WithdrawController {
    public static final int REQUEST_WITHDRAW = 7412;

    public final Activity activity;
    /** Null until the first load has answered. */
    public SavingAccount account;

    public WithdrawController(Activity activity) {
        this.activity = activity;
    }

    public final void start() {
        loadSavingAccount(true);
    }

    public final void reload() {
        loadSavingAccount(false);
    }

    /** Loads the master again and keeps the account's id and balance; silent unless showProgress. */
    public final void loadSavingAccount(boolean showProgress) {
        CustomerApi.getInstance().getMeMaster(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                SavingAccount loaded = new SavingAccount();
                loaded.id = user.getId();
                loaded.amount = user.account_balance != null ? user.account_balance : BigDecimal.ZERO;
                account = loaded;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        }, !showProgress);
    }

    /** Opens the withdrawal for the loaded account; before the account has loaded it does nothing. */
    public final void handleClick() {
        if (account == null) {
            return;
        }
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra(WithdrawActivity.EXTRA_ACCOUNT, GsonCustomFactory.getGson().toJson(account));
        activity.startActivityForResult(intent, REQUEST_WITHDRAW);
    }
}
