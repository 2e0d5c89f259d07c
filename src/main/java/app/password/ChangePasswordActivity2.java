/*
 * Shows a password-change form with an old, a new and a repeated new password field, and sends the
 * change when the confirm button is clicked. onClick checks that every field is filled and that
 * the two new passwords match. Only then does it post the three values through
 * CustomerApi.changePassword. On success it shows a toast, reads "session_key" from the response
 * and stores it, hides the keyboard and finishes. The back key and the toolbar home button also
 * hide the keyboard before the screen closes.
 */
package app.password;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import utils.AppUtils;

import app.api.callbacks.CustomerApi;
import app.base.BaseProfileDataActivity;
import app.callbacks.ActionDispatcher;
import app.dashboard3.ActionHandler;
import app.kotlin.ViewUtils;
import textstyle.StyleAction;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public final class ChangePasswordActivity2 extends BaseProfileDataActivity implements View.OnClickListener
{
    /**
     * These views are looked up in onCreate and stay null until then.
     */
    public TextView confirmButton;
    public EditTextDrawableClickable oldPasswordField;
    public EditTextDrawableClickable newPasswordField;
    public EditTextDrawableClickable repeatPasswordField;

    public static final int NO_STATE = 0;

    @Override
    public final int getFormLayoutId()
    {
        return R.layout.activity_db_change_password;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ensureInitialized();

        setTitle3(getString(R.string.dash_profile_password_change));
        setFormTitle(getString(R.string.registration_new_password));

        ViewUtils.applyStyle(contentView, StyleAction.STYLE_CLIENT);


        // The casts depend on the layout declaring views of these types; a wrong type throws
        // ClassCastException, and a missing id makes the next call throw a NullPointerException.
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        oldPasswordField = (EditTextDrawableClickable) findViewById(R.id.change_password_old_password);
        newPasswordField = (EditTextDrawableClickable) findViewById(R.id.change_password_new_password);
        repeatPasswordField = (EditTextDrawableClickable) findViewById(R.id.change_password_new_password_again);

        // Each password field gets its own drawable-click listener, and each listener holds this
        // activity.
        oldPasswordField.setDrawableClickListener(
                new ActionDispatcher(this, 28));

        newPasswordField.setDrawableClickListener(
                new ActionHandler(this, 4));

        repeatPasswordField.setDrawableClickListener(
                new com.google.android.material.sidesheet.MultiPurposeReceiver(this, 6));

        // confirmView is also routed to onClick, but onClick acts only on R.id.confirm, so a click
        // from a view with another id does nothing.
        confirmView.setOnClickListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Returns early when no view has focus, because there is no window token to pass to
     * hideSoftInputFromWindow.
     */
    public final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();
        if (view == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final void onBackPressed() {

        // The keyboard is hidden before super.onBackPressed, while the focused view still exists.
        hideKeyboard();

        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar home button finishes the screen directly, and returning true consumes
            // the event so the base class does not handle it too.
            case android.R.id.home:

                hideKeyboard();

                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v)
    {
        // The checks run as a chain, so only the first problem gets a toast: with old "a", new "x"
        // and repeat "y", the three fields are filled, "x" differs from "y", and the mismatch
        // toast shows.
        if (v.getId() == R.id.confirm)
        {
            boolean canCommit = false;

            // check that all passwords fields are filled
            String origPass = oldPasswordField.getText().toString();
            if (origPass==null || origPass.isEmpty())
            {
                AppUtils.showToast(this, R.string.change_password_toast_text_empty);
            }
            else
            {
                String newPass = newPasswordField.getText().toString();
                if (newPass==null || newPass.isEmpty())
                {
                    AppUtils.showToast(this, R.string.change_password_toast_text_empty);
                }
                else
                {
                    String repeatNewPass = repeatPasswordField.getText().toString();
                    if (repeatNewPass==null || repeatNewPass.isEmpty())
                    {
                        AppUtils.showToast(this, R.string.change_password_toast_text_empty);
                    }
                    // check that newpass == repeatnewpass
                    else if (!newPass.equals(repeatNewPass))
                    {
                        AppUtils.showToast(this, R.string.change_password_toast_passwords_not_equal);
                    }
                    else
                    {
                        canCommit = true;
                    }
                }
            }

            if (canCommit)
            {
                // The values are read again from the views, and each goes under the key name the
                // request expects.
                final HashMap<String, String> postValues = new HashMap<String, String>();

                String oldPass = oldPasswordField.getText().toString();
                postValues.put("old_password", oldPass);
                postValues.put("new_password", newPasswordField.getText().toString());
                postValues.put("new_password_confirmation", repeatPasswordField.getText().toString());


                CustomerApi.getInstance().changePassword(postValues, new Callback<Object>()
                {
                    @Override
                    public final void success(Object o, Response response)
                    {

                        Toast.makeText(ChangePasswordActivity2.this,
                                ChangePasswordActivity2.this.getString(R.string.change_password_success),
                                Toast.LENGTH_SHORT).show();

                        // The untyped response object is turned back into JSON with Gson so it can
                        // be read as a JsonObject; this throws if the body is not a JSON object,
                        // and getAsString throws if "session_key" is absent.
                        String responseString = new Gson().toJson(o);
                        JsonElement jObject = new JsonParser().parse(responseString);
                        JsonObject jObject_master = jObject.getAsJsonObject();
                        JsonElement jelem = jObject_master.get("session_key");

                        // The returned session key is stored before the keyboard is hidden and the
                        // screen is closed.
                        CustomerApi.getInstance().saveSessionKey(jelem.getAsString());
                        hideKeyboard();

                        finish();
                    }

                    @Override
                    public final void failure(RetrofitError error) {
                    }
                });
            }
        }
    }
}
