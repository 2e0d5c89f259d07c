package s3;

import android.content.DialogInterface;

import app.menu.ContactsFragment;
import ru.dalvetix.screens.login.LoginActivity;

/**
 * The sign-in button of the client's "my masters" screen (kind 2): opens the
 * sign-in for result 3815; once signed in, the screen goes on adding a master.
 */
public final class LoginToAddMasterListener implements DialogInterface.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public LoginToAddMasterListener(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity.startForResultFromFragment(fragment, 3815);
    }
}
