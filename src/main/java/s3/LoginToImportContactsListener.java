package s3;

import android.content.DialogInterface;

import app.menu.ContactsFragment;
import ru.dalvetix.screens.login.LoginActivity;

/**
 * The sign-in button of the client's "my masters" screen (kind 2): opens the
 * sign-in for result 8644; once signed in, the screen asks again to import the phone's contacts.
 */
public final class LoginToImportContactsListener implements DialogInterface.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public LoginToImportContactsListener(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity.startForResultFromFragment(fragment, 8644);
    }
}
