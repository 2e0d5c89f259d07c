/*
 * Menu screen with two tabs of the customer's sessions, upcoming first and past second, each a
 * child list fragment kept in a field so results can reload both. An add button opens the session
 * editor, going through login first when the user is signed out. A find-master button, shown while
 * the customer has no stored events, switches the main menu to the catalogue. When the editor or
 * login returns OK, both lists reload and the button's visibility is recomputed.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;

import app.booking.draft.EditableBookingDraft;
import app.dialogs.SalonRepository;
import app.sessions.FutureSessionsFragment;
import app.sessions.PastSessionsFragment;
import app.sessions.SessionListFragment;
import app.ui5.BaseActivity2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public class SessionsFragment extends MainMenuFragment {
    public ViewPager viewPager;
    public View addSessionButton;
    public View findMasterButton;

    public PastSessionsFragment pastFragment;
    public FutureSessionsFragment nextFragment;

    public final static int INITIAL_PAGE = 0; //0 - next, 1 - past

    @Override
    public String getScreenName() {
        return "FragmentMenuSessions";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_sessions;
    }

    /**
     * The button is shown without querying when there is no session or no customer. Otherwise a
     * COUNT(*) over this customer's Event rows hides it as soon as one exists: count 0 shows it,
     * count 2 hides it.
     */
    public final void updateFindMasterVisibility() {
        if (!SalonRepository.INSTANCE.hasSession() || GlobalData.getInstance().getCustomer() == null) {
            findMasterButton.setVisibility(View.VISIBLE);
            return;
        }

        long eventCount = new Select("COUNT(*)")
                .from(Event.class)
                .where("CustomerId = ?", GlobalData.getInstance().getCustomer().getId()).count();

        findMasterButton.setVisibility(eventCount > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the low 16 bits, which hold the fragment's own request code after the support
        // library packs the fragment's index into the upper bits.
        requestCode = requestCode & 0xffff;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Login succeeded, so openAddSession now opens the editor for the signed-in user.
                case 3816:
                    openAddSession();
                    // falls through to reload both lists
                case 4898:
                    pastFragment.reload();
                    nextFragment.reload();
                    break;
            }
            // Runs for every OK result, including request codes not listed above.
            updateFindMasterVisibility();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        viewPager = (ViewPager) fragmentView.findViewById(R.id.pager);

        View pagerTabStrip = fragmentView.findViewById(R.id.pager_title_strip);

        // Marking the tab strip as decor makes the pager lay it out alongside the pages rather
        // than treat it as a page.
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) pagerTabStrip.getLayoutParams();
        layoutParams.isDecor = true;

        addSessionButton = fragmentView.findViewById(R.id.add_session);
        findMasterButton = fragmentView.findViewById(R.id.find_master);

        bindClickWithName(addSessionButton, e -> openAddSession());
        bindClickWithName(findMasterButton, view1 -> {
            CustomerMainActivity activity = (CustomerMainActivity) getActivity();
            // Assumes the host is CustomerMainActivity and switches the menu through its
            // pushHandler.
            activity.pushHandler.selectMenuItem(R.id.main_menu_catalogue);
        });
        return fragmentView;
    }

    public final void openAddSession() {
        if (((BaseActivity2) getActivity()).isLoggedIn()) {
            // A new draft is built on each tap. Request code 4898 is what makes onActivityResult
            // reload the lists.
            EditableBookingDraft model = new EditableBookingDraft(true);
            Intent intent = new Intent(getActivity(), EditSessionCustomerActivity.class);
            intent.putExtra(EditSessionCustomerActivity.EXTRA_MODEL, model);
            startActivityForResult(intent, 4898);
        } else {
            // Request code 3816 brings the user back into openAddSession after a successful login.
            LoginActivity.startForResultFromFragment(this, 3816);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean currentFragmentsCreated = false;
        if (savedInstanceState != null) {
            // After a restore the child manager already holds the pager's fragments, and the pager
            // adapter reuses them instead of calling getItem. The fields must point at those
            // instances so reload reaches the lists on screen.
            if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
                currentFragmentsCreated = true;

                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    // Every child is cast to SessionListFragment and told apart by its title
                    // string resource.
                    SessionListFragment sessionListFragment = (SessionListFragment) fragment;
                    if (sessionListFragment.getLayoutId() == R.string.sessions_past) {
                        pastFragment = (PastSessionsFragment) sessionListFragment;
                    }
                    if (sessionListFragment.getLayoutId() == R.string.sessions_next) {
                        nextFragment = (FutureSessionsFragment) sessionListFragment;
                    }
                }
            }
        }

        // On a fresh start, or a restore with no children, both lists are created anew.
        if (!currentFragmentsCreated) {
            pastFragment = new PastSessionsFragment();
            nextFragment = new FutureSessionsFragment();
        }

        viewPager.setAdapter(new SessionsPagerAdapter(getChildFragmentManager()));
        updateFindMasterVisibility();
    }

    public final class SessionsPagerAdapter extends FragmentPagerAdapter {
        public SessionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the upcoming list and position 1 the past list; getCount fixes the
            // pager at these two.
            return position == 0 ? nextFragment : pastFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each list's getLayoutId, which returns a string resource.
            return getString(position != 0 ? pastFragment.getLayoutId() : nextFragment.getLayoutId());
        }
    }
}
