/*
 * Hosts a two-page ViewPager inside the main menu screen. Page 0 shows the notifications list and
 * page 1 the conversation list. onCreateView inflates the base layout, finds the pager, and shows
 * the tab title strip only when chat is enabled. onViewCreated then picks the two page fragments,
 * either the ones the child fragment manager restored or fresh ones. It installs the inner
 * adapter, which returns those fields by position.
 */
package app.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.conversations.ui.ConversationListFragment;
import app.menu.MainMenuFragment;
import app.menu.NotificationsListFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

public class NotificationsFragment extends MainMenuFragment {
    public ViewPager pager;

    public NotificationsListFragment notificationsFragment;
    public ConversationListFragment chatsFragment;

    @Override
    public int getLayoutId() {
        return R.string.main_menu_notifications;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notifications;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pager = view.findViewById(R.id.pager);

        // Marking the title strip as a decor view makes ViewPager lay it out as a fixed header
        // instead of treating it as a page. The cast requires the strip's parent to be the pager.
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.pager_title_strip).getLayoutParams();
        ((ViewPager.LayoutParams) layoutParams).isDecor = true;

        view.findViewById(R.id.pager_title_strip).setVisibility(GlobalData.getInstance().isChatEnabled(getActivity()) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child manager already holds the page fragments, and
        // FragmentPagerAdapter reuses them by tag instead of calling getItem. The fields are
        // therefore pointed at those restored instances, because new ones would never be shown.
        if (savedInstanceState != null && getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof NotificationsListFragment) {
                    notificationsFragment = (NotificationsListFragment) f;
                }
                if (f instanceof ConversationListFragment) {
                    chatsFragment = (ConversationListFragment) f;
                }
            }
        } else {
            notificationsFragment = new NotificationsListFragment();
            chatsFragment = new ConversationListFragment();
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new NotificationsPagerAdapter(getChildFragmentManager()));
    }

    /**
     * Fixed two-page adapter. Any position other than 0 maps to the chats page, for both titles
     * and fragments.
     */
    public final class NotificationsPagerAdapter extends FragmentPagerAdapter {
        public NotificationsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.title_notifications);
                default:
                    return getString(R.string.chats_title);
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return notificationsFragment;
                default:
                    return chatsFragment;
            }
        }
    }
}
