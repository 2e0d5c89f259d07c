/*
 * Hosts a single ContactsFragment in the layout's fragment_container frame, under the clients
 * title, once the base class has finished its post-create step.
 */
package app.clients;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.customers.ui.ContactsFragment;
import app.ui.base.ToolbarActivity;

import java.util.Objects;

import ru.dalvetix.client.R;

public final class ClientsContainerActivity extends ToolbarActivity {
    public static final Companion INSTANCE = new Companion();

    @Override
    public final int getContentLayoutId() {
        return R.layout.view_fragment_container;
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        setTitle3(getString(R.string.title_clients));
        View findViewById = findViewById(R.id.fragment_container);
        // The layout must contain fragment_container; if it does not, this throws a
        // NullPointerException with the message "rootView" before any fragment is added.
        Objects.requireNonNull(findViewById, "rootView");
        FrameLayout frameLayout = (FrameLayout) findViewById;
        ContactsFragment contactsFragment = new ContactsFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so calling this again swaps in a
        // fresh ContactsFragment instead of stacking a second one.
        backStackRecord.replace(R.id.fragment_container, contactsFragment, null);
        backStackRecord.commit();
    }

    public static final class Companion {
    }
}
