package handlers;

import android.app.Activity;
import android.view.View;

import ru.dalvetix.screens.login.LoginActivity;

/**
 * Click listener of the client's start screen; kind selects the action. Kind 3, the start button,
 * opens the client's sign-in for a result, on whose return the start screen moves on.
 */
public final class AddManuallyClickListener implements View.OnClickListener {
    public static final int REQUEST_LOGIN = 3;

    public final Object target;
    public final int kind;

    public AddManuallyClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                LoginActivity.startForResult((Activity) target, REQUEST_LOGIN);
                break;
            default:
                throw new IllegalStateException("No click action of kind " + kind);
        }
    }
}
