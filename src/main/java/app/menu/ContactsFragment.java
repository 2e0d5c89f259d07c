/*
 * Menu screen that lists the user's contacts in two pager tabs, all and favourites, with buttons
 * to add a master, find one, or import from the phone. onCreateView finds the views and builds the
 * READ_CONTACTS permission helper and the contact loader. onViewCreated then creates or recovers
 * the two tab fragments before the pager adapter reads them, so refreshTabs and the adapter depend
 * on that order. Successful activity results reload both tabs. The find-master button stays
 * visible only while the current master has no contacts imported from the phone list.
 */
package app.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.contacts.AllContactsScreen;
import app.contacts.ContactsLoader;
import app.contacts.FavoriteContactsScreen;
import app.contacts.DialogButtonListener;
import app.customerhome.ContactsImportScreen;
import app.dialogs.SalonRepository;
import app.ui5.BaseActivity2;
import app.ui5.BaseFragment;
import app.ui5.DialogButtonClickListener;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.contacts.ContactsListFragment;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;

public class ContactsFragment extends MainMenuFragment {
    public static final int DEFAULT_REQUEST = 0;
    public View addMasterButton;
    public View findMasterButton;
    public View addFromContactsButton;
    public ViewPager pager;
    /**
     * Assigned in onViewCreated, either as new instances or as the instances recovered from the
     * child fragment manager after a restore.
     */
    public AllContactsScreen allContactsFragment;
    public FavoriteContactsScreen favoriteContactsFragment;
    /**
     * Created in onCreateView around ImportTask; every permission result is forwarded to it.
     */
    public BaseOfflineActivity.PermissionRequest permissionHelper;
    public ContactsLoader contactSync;

    /**
     * Needs both tab fields set by onViewCreated. It reloads each tab and then re-evaluates the
     * find-master button.
     */
    public final void refreshTabs() {
        allContactsFragment.loadContacts();
        favoriteContactsFragment.loadContacts();
        updateFindMasterVisibility();
    }

    public final void updateFindMasterVisibility() {
        // With no session or no current master, the button is always shown. Otherwise the local
        // Contact table is counted: for master id 7, rows with OwnerId 7 and IsFromContactList
        // true are counted, and any count above zero hides the button.
        boolean hasSession = SalonRepository.INSTANCE.hasSession();
        if (hasSession && GlobalData.getInstance().getCurrentMaster() != null) {
            int count = new Select("COUNT(*)")
                    .from(Contact.class)
                    .where("OwnerId = ? AND IsFromContactList = ?",
                            Integer.valueOf(GlobalData.getInstance().getCurrentMaster().getMasterId()), Boolean.TRUE)
                    .count();
            findMasterButton.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        } else {
            findMasterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes up to 500 contacts from the front of remaining, which is changed in place, and sends
     * the shrunken list and allContacts to BatchResultHandler with the request. For 1,200
     * contacts, the first call sends 500 and leaves 700. An empty list still makes one call with
     * an empty batch.
     */
    public final void importContacts(List<Contact> remaining, List<Contact> allContacts) {
        // Contacts are uploaded in batches of at most 500
        ArrayList<Contact> batch = new ArrayList<>();
        for (int i = 0; i < 500 && !remaining.isEmpty(); i++) {
            batch.add(remaining.remove(0));
        }
        subscribeWithCallback(SalonRepository.INSTANCE.addContacts(batch),
                new handlers.BatchResultHandler(this, allContacts, remaining, 4));
    }

    public final void addMaster() {
        // The host must extend BaseActivity2. Logged-in users open MasterAddActivity under request
        // 1920, and a successful result reloads the tabs. Other users get a dialog offering to log
        // in.
        if (((BaseActivity2) getActivity()).isLoggedIn()) {
            startActivityForResult(
                    new Intent(getActivity(), MasterAddActivity.class),
                    1920);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), 5);
            dialog.setTitle(getString(R.string.contacts_add_master));
            dialog.setMessage(getString(R.string.contacts_authorize_to_add));
            dialog.setPositiveButton(R.string.contacts_login, new s3.LoginToAddMasterListener(this, 2));
            dialog.setNegativeButton(R.string.cancel, DialogButtonClickListener.CANCEL);
            dialog.show();
        }
    }

    /**
     * Switches the host's main menu to the catalogue item. The host must be a
     * CustomerMainActivity, or the cast fails.
     */
    public final void showCatalogue() {
        ((CustomerMainActivity) getHostActivity()).pushHandler.selectMenuItem(R.id.main_menu_catalogue);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_contacts;
    }

    @Override
    public final String getScreenName() {
        return "FragmentMenuMyMasters";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragment request codes arrive in the lower 16 bits
        int code = requestCode & 0xFFFF;
        // Only RESULT_OK (-1) results act. For example, a delivered code of 67456 (0x10780) masks
        // to 1920, which only reloads the tabs. Code 3815 first calls addMaster again and 8644
        // first runs the permission helper, and both then reload. Any other code returns without
        // reloading.
        if (resultCode == -1) {
            if (code != 1920) {
                if (code != 3815) {
                    if (code != 8644) {
                        return;
                    }
                    permissionHelper.runOrRequest(this);
                } else {
                    addMaster();
                }
            }
            refreshTabs();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        addMasterButton = rootView.findViewById(R.id.add_master);
        findMasterButton = rootView.findViewById(R.id.find_master);
        addFromContactsButton = rootView.findViewById(R.id.add_from_contacts);

        // Marking the title strip as a decor view makes ViewPager lay it out as fixed decoration
        // instead of treating it as a page.
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) rootView.findViewById(R.id.pager_title_strip).getLayoutParams();
        layoutParams.isDecor = true;

        bindClickWithName(addMasterButton, new x7.AddMasterClickListener(this, 9));
        bindClickWithName(findMasterButton, new i7.FindMasterClickListener(this, 7));
        bindClickWithName(addFromContactsButton,
                new com.google.android.material.datepicker.MultiPurposeClickListener(this, 15));

        // Binds the READ_CONTACTS permission to ImportTask under request code 2197.
        permissionHelper = new BaseOfflineActivity.PermissionRequest(
                "android.permission.READ_CONTACTS",
                new ImportTask(),
                2197);

        contactSync = new ContactsLoader(getActivity());
        updateFindMasterVisibility();

        return rootView;
    }

    /** Imports the phone's contacts once READ_CONTACTS is granted. */
    public final class ImportTask implements Runnable {
        public final ContactsFragment fragment = ContactsFragment.this;

        @Override
        public final void run() {
            // Returns when detached, because both the login check and the dialog below need the
            // activity.
            if (getActivity() == null) return;
            if (((BaseActivity2) getActivity()).isLoggedIn()) {
                // contactSync is assigned in onCreateView, and it is only read when this
                // runs, after onCreateView returns.
                contactSync.loadContacts(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 26));
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), 5);
                dialog.setTitle(getString(R.string.contacts_add_master));
                dialog.setMessage(getString(R.string.contacts_authorize_to_add));
                dialog.setPositiveButton(R.string.contacts_login, new s3.LoginToImportContactsListener(ContactsFragment.this, 2));
                dialog.setNegativeButton(R.string.cancel, DialogButtonListener.CANCEL_BUTTON);
                dialog.show();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // New tab fragments are built on first creation or when nothing was restored. After a
        // restore, the child manager already holds the tabs, and FragmentPagerAdapter reuses those
        // instead of calling getItem, so the fields must point at them.
        if (savedInstanceState == null
                || getChildFragmentManager().getFragments() == null
                || getChildFragmentManager().getFragments().isEmpty()) {
            allContactsFragment = new AllContactsScreen();
            favoriteContactsFragment = new FavoriteContactsScreen();
        } else {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                // Every restored child must be a ContactsListFragment or the cast throws. Each tab
                // is identified by comparing getLayoutId with its title string id.
                BaseFragment contactsListFragment = (ContactsListFragment) fragment;
                if (contactsListFragment.getLayoutId() == R.string.contacts_all) {
                    allContactsFragment = (AllContactsScreen) contactsListFragment;
                }
                if (contactsListFragment.getLayoutId() == R.string.contacts_favorite) {
                    favoriteContactsFragment = (FavoriteContactsScreen) contactsListFragment;
                }
            }
        }

        // Set only after both tab fields are assigned, because getItem and getPageTitle read them.
        pager.setAdapter(new ContactsPagerAdapter(getChildFragmentManager()));

        ContactsImportScreen.ContactsPermissionHolder permissionHolder = o4.c.b()
                .l(ContactsImportScreen.ContactsPermissionHolder.class);

        // When the lookup returns a holder, the step is posted to the view's queue, so it runs on
        // the main thread after onViewCreated returns.
        if (permissionHolder != null) {
            view.post(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(this, permissionHolder, 7));
        }
    }

    /**
     * Two fixed pages: position 0 is the all-contacts tab and any other position is favourites.
     * requireNonNull fails fast if the matching tab field is still null when a title is asked for.
     */
    public final class ContactsPagerAdapter extends FragmentPagerAdapter {
        @Override
        public final int getCount() {
            return 2;
        }

        public ContactsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            int titleRes;
            if (position != 0) {
                Objects.requireNonNull(favoriteContactsFragment);
                titleRes = R.string.contacts_favorite;
            } else {
                Objects.requireNonNull(allContactsFragment);
                titleRes = R.string.contacts_all;
            }
            return getString(titleRes);
        }

        @Override
        public final Fragment getItem(int position) {
            return position == 0
                    ? allContactsFragment
                    : favoriteContactsFragment;
        }
    }
}
