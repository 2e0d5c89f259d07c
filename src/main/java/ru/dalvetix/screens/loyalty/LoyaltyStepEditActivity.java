/*
 * Edits one loyalty step, which is a discount percent paired with a session count. The step is
 * either loaded from the local database for the current master or created blank. onCreate resolves
 * the step, closes the screen if it comes back null, fills the two inputs and wires one click
 * listener to both row containers and the delete button. Saving from the options menu sends a PUT
 * for a step with a positive id and a POST otherwise, while deleting sends a delete request. Each
 * response goes to a callback object built with this activity.
 */
package ru.dalvetix.screens.loyalty;

import strings.StringUtils;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.DeleteLoyaltyStepCallback;
import app.api.callbacks.LoyaltyStepCallback;
import app.filter.RangeInputFilter;
import app.api.ApiProvider;
import app.loyalty.callbacks.LoyaltyStepPersistCallback;
import app.loyalty.callbacks.LoyaltyStepSaveCallback;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import utils.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.screens.BaseOfflineActivity;

public class LoyaltyStepEditActivity extends BaseOfflineActivity {

    /**
     * Id 0 has two roles: it is the fallback when the intent extra holds no int, and it is the
     * bound at or below which a step counts as unsaved, which hides the delete button.
     */
    public static final int defaultId = 0;
    public Button deleteButton;
    public EditText percentInput;
    public EditText sessionsInput;
    public ViewGroup percentContainer;
    public ViewGroup sessionsContainer;
    /**
     * Set in onCreate to the queried record or a fresh instance and not replaced afterwards. On
     * save its values are compared with the inputs so unchanged steps skip the request.
     */
    public LoyaltyProgramStep loyaltyStep;

    /**
     * Tapping either row container moves focus into that row's input, so the whole row acts as a
     * tap target.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_loyalty_percent:
                    percentInput.requestFocus();
                    break;
                case R.id.ll_loyalty_sessions:
                    sessionsInput.requestFocus();
                    break;
                case R.id.delete_loyalty_step:
                    // Deletes the step as it was loaded, regardless of what is currently typed.
                    deleteLoyaltyStep(loyaltyStep);
                    break;
            }
        }
    };

    /**
     * The persist callback is wrapped together with the item, so the delete response handler
     * receives the step that was removed. This is reachable only through the delete button, which
     * is visible only for ids above defaultId.
     */
    private void deleteLoyaltyStep(final LoyaltyProgramStep item) {
        CustomerApi customerApi = CustomerApi.getInstance();
        LoyaltyStepPersistCallback callback = new LoyaltyStepPersistCallback(this);
        AppUtils.prepareRequest(false);
        ApiProvider.getApi().deleteMasterLoyaltySteps(customerApi.getSessionKey(), item.id, new DeleteLoyaltyStepCallback(item, callback));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_step);
        setupActionBar(getString(R.string.loyalty_edit_title));
        ensureAppStarted();
        // With the extra present, the step is looked up by the current master's id and the extra's
        // step id; without it, a new empty step is created.
        if(getIntent().hasExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP")) {
            loyaltyStep = (LoyaltyProgramStep) StringUtils.selectFrom(LoyaltyProgramStep.class)
                    .where("MasterId=? AND StepId = ?",
                            GlobalData.getInstance().getMaster().id,
                            getIntent().getIntExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP", defaultId))
                    .executeSingle();
        } else {
            loyaltyStep = new LoyaltyProgramStep();
        }
        // Only the lookup branch can leave this null, for example when no local row matches the
        // ids.
        if (loyaltyStep == null) {
            finish();
            return;
        }
        sessionsContainer = (ViewGroup) findView(R.id.ll_loyalty_sessions);
        percentContainer = (ViewGroup) findView(R.id.ll_loyalty_percent);
        sessionsInput = (EditText)findView(R.id.loyalty_sessions);
        percentInput = (EditText)findView(R.id.loyalty_percent);
        deleteButton = (Button) findView(R.id.delete_loyalty_step);
        sessionsInput.setFilters(new InputFilter[] {new RangeInputFilter(0)});
        percentInput.setFilters(new InputFilter[] {new RangeInputFilter(1)});
        // Zero values, as on a new step, leave the fields empty, so readIntField reads 0 for them
        // later.
        if (loyaltyStep.discount > 0) percentInput.setText(Integer.toString(loyaltyStep.discount));
        if (loyaltyStep.events_count > 0) sessionsInput.setText(Integer.toString(loyaltyStep.events_count));
        sessionsContainer.setOnClickListener(clickListener);
        percentContainer.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // A step with id 0 or below has no server record yet, so there is nothing to delete.
        deleteButton.setVisibility(loyaltyStep.id <= defaultId ? View.GONE : View.VISIBLE);

        StepFocusListener listener = new StepFocusListener();
        sessionsInput.setOnFocusChangeListener(listener);
        percentInput.setOnFocusChangeListener(listener);
        // Moves the cursor to the end of any prefilled number; for example, text "15" gets
        // selection 2.
        if (sessionsInput.getText().length() > 0) sessionsInput.setSelection(sessionsInput.getText().length());
        if (percentInput.getText().length() > 0) percentInput.setSelection(percentInput.getText().length());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Empty text reads as 0, which the save handler treats as a missing value.
     */
    public final int readIntField(TextView textView) {
        String s = textView.getText().toString();
        return !TextUtils.isEmpty(s) ? Integer.parseInt(s) : 0;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                // If either field is empty or zero, Save does nothing and the screen stays open;
                // for example, 10 percent with no sessions entered is ignored.
                if (readIntField(percentInput) == 0 || readIntField(sessionsInput) == 0) return true;
                // Unchanged values skip the network call and just close the screen; for example, a
                // loaded step of 5 sessions and 10 percent left as it is finishes at once.
                if (loyaltyStep.events_count != readIntField(sessionsInput) || loyaltyStep.discount != readIntField(percentInput)) {
                    // A separate object carries the new values, so loyaltyStep keeps the loaded
                    // ones.
                    LoyaltyProgramStep lps = new LoyaltyProgramStep();
                    lps.id = loyaltyStep.id;
                    lps.discount = readIntField(percentInput);
                    lps.events_count = readIntField(sessionsInput);
                    CustomerApi customerApi = CustomerApi.getInstance();
                    LoyaltyStepSaveCallback callback = new LoyaltyStepSaveCallback(this);
                    AppUtils.prepareRequest(false);
                    SalonsAPI api = ApiProvider.getApi();
                    LoyaltyStepCallback stepCallback = new LoyaltyStepCallback(callback);
                    // Existing steps are updated, new ones are created
                    if (lps.id > 0) {
                        api.putMasterLoyaltySteps(customerApi.getSessionKey(), lps.id, lps.events_count, lps.discount, stepCallback);
                    } else {
                        api.postMasterLoyaltySteps(customerApi.getSessionKey(), lps.events_count, lps.discount, stepCallback);
                    }
                } else {
                    finish();
                }
                // Falls through to return true without finishing, so the screen stays open while
                // the request runs.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


}
