/*
 * Shows one quick tour page, chosen by the ordinal stored in the arguments, with a title and
 * description for that page and buttons to advance or skip. Seen pages are kept as booleans in the
 * salon_preferences shared preferences, one key per page from prefKeyFor; wasShown reads a key and
 * markShown sets the current one. The host activity must implement QuickTourListener, and each
 * advance is reported to it. Skip instead marks the four main pages at once, then opens new
 * clients or removes this fragment, depending on locale. Pages are created through newInstance so
 * onCreate can read the page back.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;

public class QuickTourFragment extends BaseScreenFragment {
    public enum QuickTourPage {
        FRAGMENT_CALENDAR, FRAGMENT_CLIENTS, FRAGMENT_NOTIFICATION, FRAGMENT_PROFILE,
        FRAGMENT_NEW_CLIENTS, FRAGMENT_CALENDAR_HINT
    }

    public QuickTourPage quickTourPage;
    public QuickTourListener listener;
    public Button nextButton;
    public Button skipButton;

    /**
     * Both buttons get this listener in onCreateView, and onViewCreated then replaces the skip
     * button's. While no listener is attached, a click neither marks the page nor advances.
     */
    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                markShown();
                listener.onNextClicked(quickTourPage);
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_quick_tour, container, false);
        nextButton = (Button) view.findViewById(R.id.next);
        nextButton.setOnClickListener(nextClickListener);
        skipButton = (Button) view.findViewById(R.id.skip);
        skipButton.setOnClickListener(nextClickListener);
        TextView titleTextView = (TextView) view.findViewById(R.id.quick_tour_title);
        String title = "";
        // quickTourPage must be set by onCreate. Without arguments it stays null, and the switch
        // then throws.
        switch (quickTourPage) {
            case FRAGMENT_CALENDAR:
                title = getString(R.string.title_calendar);
                break;
            case FRAGMENT_CLIENTS:
                title = getString(R.string.title_clients);
                break;
            case FRAGMENT_NOTIFICATION:
                title = getString(R.string.title_notifications);
                break;
            case FRAGMENT_PROFILE:
                title = getString(R.string.title_profile);
                break;
            case FRAGMENT_NEW_CLIENTS:
                title = getString(R.string.title_new_clients);
                break;
            case FRAGMENT_CALENDAR_HINT:
                title = getString(R.string.title_calendar);
                break;
        }
        titleTextView.setText(title);

        TextView descTextView = (TextView) view.findViewById(R.id.quick_tour_desc);
        String desc = "";
        switch (quickTourPage) {
            case FRAGMENT_CALENDAR:
                desc = getString(R.string.quick_tour_calendar_desc);
                break;
            case FRAGMENT_CLIENTS:
                desc = getString(R.string.quick_tour_client_desc);
                break;
            case FRAGMENT_NOTIFICATION:
                desc = getString(R.string.quick_tour_notification_desc);
                break;
            case FRAGMENT_PROFILE:
                desc = getString(R.string.quick_tour_profile_desc);
                break;
            case FRAGMENT_NEW_CLIENTS:
                desc = getString(R.string.quick_tour_new_clients);
                break;
            case FRAGMENT_CALENDAR_HINT:
                desc = getString(R.string.quick_tour_calendar_hint);
                break;
        }
        descTextView.setText(desc);
        // A clickable root keeps taps on empty parts of the page from reaching views behind it.
        view.setOnClickListener(new NoOpClickListener());
        return view;
    }

    /**
     * Each page has its own key; FRAGMENT_NEW_CLIENTS uses is_quick_get_gift_shown. A null page
     * throws in the switch.
     */
    public static String prefKeyFor(QuickTourPage page) {
        String key = "";
        switch (page) {
            case FRAGMENT_CALENDAR:
                key = "is_quick_calendar_shown";
                break;
            case FRAGMENT_CLIENTS:
                key = "is_quick_client_shown";
                break;
            case FRAGMENT_NOTIFICATION:
                key = "is_quick_notification_shown";
                break;
            case FRAGMENT_PROFILE:
                key = "is_quick_profile_shown";
                break;
            case FRAGMENT_NEW_CLIENTS:
                key = "is_quick_get_gift_shown";
                break;
            case FRAGMENT_CALENDAR_HINT:
                key = "is_quick_calendar_hint_shown";
                break;
        }
        return key;
    }

    /**
     * Returns false for a blank key or when the read throws, for example when the stored value is
     * not a boolean.
     */
    public static boolean wasShown(Context context, QuickTourPage page) {
        SharedPreferences preferences = context.getSharedPreferences(
                "salon_preferences", Context.MODE_PRIVATE);
        String key = prefKeyFor(page);
        if (AppUtils.isBlank(key)) {
            return false;
        }
        try {
            return preferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement QuickTourListener fails with a
            // ClassCastException naming the activity.
            listener = (QuickTourListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNextButtonClickListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The page is rebuilt from the ordinal stored by newInstance, and a missing key gives
            // FRAGMENT_CALENDAR. Reordering the enum changes which page a stored ordinal means.
            quickTourPage = QuickTourPage.values()[getArguments().getInt("quick_tour_fragment_id", 0)];
        }
    }

    public interface QuickTourListener {
        void onNextClicked(QuickTourPage page);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so clicks after detaching do nothing.
        listener = null;
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // The last two pages hide skip, and the next button takes the OK label.
        if (quickTourPage == QuickTourPage.FRAGMENT_NEW_CLIENTS || quickTourPage == QuickTourPage.FRAGMENT_CALENDAR_HINT) {
            skipButton.setVisibility(View.GONE);
            nextButton.setText(R.string.alert_dialog_ok);
        }
        // Replaces the listener from onCreateView, so skip no longer reports to the host or marks
        // only this page.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four main pages are marked at once with a synchronous commit; the
                // new-clients and calendar-hint keys stay unset.
                getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("is_quick_calendar_shown", true)
                        .putBoolean("is_quick_client_shown", true)
                        .putBoolean("is_quick_notification_shown", true)
                        .putBoolean("is_quick_profile_shown", true)
                        .commit();

                // In a Russian locale the new-clients screen follows, posted to the view so it
                // runs after this click. Otherwise the fragment is removed, allowing state loss.
                if (!androidx.lifecycle.AppLocale.instance.isNonRussianLocale()) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may be gone by the time the post runs, and it must be a
                            // MainActivity.
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).showNewClients();
                            }
                        }
                    });
                } else {
                    if (getActivity() != null) {
                        final FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                        supportFragmentManager.beginTransaction().remove(QuickTourFragment.this).commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Writes with apply, so the write finishes in the background. It is reached only while a
     * listener is attached, and the activity is then present.
     */
    public final void markShown() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        String key = prefKeyFor(quickTourPage);
        if (AppUtils.isBlank(key)) {
            return;
        }
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * Stores the page ordinal under quick_tour_fragment_id for onCreate to read.
     */
    public static QuickTourFragment newInstance(QuickTourPage page) {
        QuickTourFragment fragment = new QuickTourFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("quick_tour_fragment_id", page.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

}
