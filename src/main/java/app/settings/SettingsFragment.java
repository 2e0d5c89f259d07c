/*
 * A settings screen that runs inside a host activity, as the onAttach, onCreateView and
 * getActivity calls show. onCreateView inflates fragment_db_settings and looks up each required
 * child by id in a fixed order. Only when all are found does it build FragmentDbSettingsBinding
 * and wire the listeners; otherwise it throws a NullPointerException naming the first missing id.
 * The binding is stored in a field and read through getBinding, which throws until onCreateView
 * has succeeded, and onResume relies on it to refresh the SMS status icon. onAttach records the
 * host activity in SalonApp.instance.activity.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.clientcard.ToggleListener;

import app.connectivity.NetworkAwareActivity;

import app.databinding.FragmentDbSettingsBinding;

import app.kotlin.ViewUtils;

import app.SalonApp;

import app.ui4.PrefsToggleListener;

import common.ActionClickListenerWrapper;

import androidx.viewbinding.ViewBindings;

import report.ui.ClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.view.TransparentButton;

public final class SettingsFragment extends NetworkAwareActivity {

  /**
   * Stays null until onCreateView has found every view; read it only through getBinding.
   */
  public FragmentDbSettingsBinding binding;
  public static final int DEFAULT_VALUE = 0;

  @Override
  public final void onAttach(Activity activity) {
    ViewUtils.checkParameter(activity, "activity");
    super.onAttach(activity);
    // BaseActivity also writes this global field in onCreate and clears it in onDestroy, so it
    // holds whichever of them last ran.
    SalonApp.instance.activity = activity;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewUtils.checkParameter(inflater, "inflater");
    // attachToRoot is false, so the container only supplies layout parameters and the returned
    // view is not yet added to it.
    View root = inflater.inflate(R.layout.fragment_db_settings, container, false);
    // id always holds the view being looked up. Each step overwrites it just before its lookup, so
    // when a lookup returns null the nesting falls through with id naming that view. For example,
    // if call_panel_card is absent, id is still R.id.call_panel_card when the error is built.
    int id = R.id.call_icon;
    // Each lookup searches the whole inflated tree by id, and a null result ends the chain at that
    // view.
    ImageView callIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.call_icon);
    if (callIcon != null) {
      id = R.id.call_panel_card;
      // This view is only checked for presence before the chain moves on.
      CardView callPanelCard = (CardView) ViewBindings.findChildViewById(root, R.id.call_panel_card);
      if (callPanelCard != null) {
        id = R.id.db_menu;
        // Becomes binding.dbMenu, the drawer button wired below.
        ImageView dbMenu = (ImageView) ViewBindings.findChildViewById(root, R.id.db_menu);
        if (dbMenu != null) {
          id = R.id.dump_database;
          // The view must really be a TransparentButton; a view of the wrong class makes the cast
          // throw ClassCastException instead of reaching the missing-id error.
          TransparentButton dumpDatabase = (TransparentButton) ViewBindings.findChildViewById(root, R.id.dump_database);
          if (dumpDatabase != null) {
            id = R.id.nav_pane_card;
            CardView navPaneCard = (CardView) ViewBindings.findChildViewById(root, R.id.nav_pane_card);
            if (navPaneCard != null) {
              id = R.id.nav_panel;
              // Must be a Switch, since its checked state and change listener are set after the
              // binding is built.
              Switch navPanel = (Switch) ViewBindings.findChildViewById(root, R.id.nav_panel);
              if (navPanel != null) {
                id = R.id.nav_panel_caption;
                TextView navPanelCaption = (TextView) ViewBindings.findChildViewById(root, R.id.nav_panel_caption);
                if (navPanelCaption != null) {
                  id = R.id.nav_panel_title;
                  TextView navPanelTitle = (TextView) ViewBindings.findChildViewById(root, R.id.nav_panel_title);
                  if (navPanelTitle != null) {
                    id = R.id.offline_card;
                    CardView offlineCard = (CardView) ViewBindings.findChildViewById(root, R.id.offline_card);
                    if (offlineCard != null) {
                      id = R.id.offline_icon;
                      // Each icon is checked before the chain continues, so a layout without it
                      // fails at this point.
                      ImageView offlineIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.offline_icon);
                      if (offlineIcon != null) {
                        id = R.id.online_call_caption;
                        TextView onlineCallCaption = (TextView) ViewBindings.findChildViewById(root, R.id.online_call_caption);
                        if (onlineCallCaption != null) {
                          id = R.id.online_call_title;
                          TextView onlineCallTitle = (TextView) ViewBindings.findChildViewById(root, R.id.online_call_title);
                          if (onlineCallTitle != null) {
                            id = R.id.online_card;
                            CardView onlineCard = (CardView) ViewBindings.findChildViewById(root, R.id.online_card);
                            // online_card becomes one of the six cards that share the ClickHandler
                            // listener.
                            if (onlineCard != null) {
                              id = R.id.online_offline_caption;
                              TextView onlineOfflineCaption = (TextView) ViewBindings.findChildViewById(root, R.id.online_offline_caption);
                              if (onlineOfflineCaption != null) {
                                id = R.id.online_offline_title;
                                TextView onlineOfflineTitle = (TextView) ViewBindings.findChildViewById(root, R.id.online_offline_title);
                                if (onlineOfflineTitle != null) {
                                  id = R.id.online_ordering_caption;
                                  TextView onlineOrderingCaption = (TextView) ViewBindings.findChildViewById(root, R.id.online_ordering_caption);
                                  if (onlineOrderingCaption != null) {
                                    id = R.id.online_ordering_icon;
                                    ImageView onlineOrderingIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.online_ordering_icon);
                                    if (onlineOrderingIcon != null) {
                                      id = R.id.online_ordering_title;
                                      TextView onlineOrderingTitle = (TextView) ViewBindings.findChildViewById(root, R.id.online_ordering_title);
                                      if (onlineOrderingTitle != null) {
                                        id = R.id.online_reminder_caption;
                                        TextView onlineReminderCaption = (TextView) ViewBindings.findChildViewById(root, R.id.online_reminder_caption);
                                        if (onlineReminderCaption != null) {
                                          id = R.id.online_reminder_title;
                                          TextView onlineReminderTitle = (TextView) ViewBindings.findChildViewById(root, R.id.online_reminder_title);
                                          if (onlineReminderTitle != null) {
                                            id = R.id.online_sync_caption;
                                            TextView onlineSyncCaption = (TextView) ViewBindings.findChildViewById(root, R.id.online_sync_caption);
                                            if (onlineSyncCaption != null) {
                                              id = R.id.online_sync_title;
                                              TextView onlineSyncTitle = (TextView) ViewBindings.findChildViewById(root, R.id.online_sync_title);
                                              if (onlineSyncTitle != null) {
                                                id = R.id.personal_page;
                                                ImageView personalPage = (ImageView) ViewBindings.findChildViewById(root, R.id.personal_page);
                                                if (personalPage != null) {
                                                  id = R.id.personal_page_caption;
                                                  TextView personalPageCaption = (TextView) ViewBindings.findChildViewById(root, R.id.personal_page_caption);
                                                  if (personalPageCaption != null) {
                                                    id = R.id.personal_page_card;
                                                    CardView personalPageCard = (CardView) ViewBindings.findChildViewById(root, R.id.personal_page_card);
                                                    if (personalPageCard != null) {
                                                      id = R.id.personal_page_title;
                                                      TextView personalPageTitle = (TextView) ViewBindings.findChildViewById(root, R.id.personal_page_title);
                                                      if (personalPageTitle != null) {
                                                        id = R.id.remember_screen;
                                                        // Must be a Switch, since it is bound to the
                                                        // start-screen preference below.
                                                        Switch rememberScreen = (Switch) ViewBindings.findChildViewById(root, R.id.remember_screen);
                                                        if (rememberScreen != null) {
                                                          id = R.id.remember_screen_caption;
                                                          TextView rememberScreenCaption = (TextView) ViewBindings.findChildViewById(root, R.id.remember_screen_caption);
                                                          if (rememberScreenCaption != null) {
                                                            id = R.id.remember_screen_card;
                                                            CardView rememberScreenCard = (CardView) ViewBindings.findChildViewById(root, R.id.remember_screen_card);
                                                            if (rememberScreenCard != null) {
                                                              id = R.id.remember_screen_title;
                                                              TextView rememberScreenTitle = (TextView) ViewBindings.findChildViewById(root, R.id.remember_screen_title);
                                                              if (rememberScreenTitle != null) {
                                                                id = R.id.reminder_card;
                                                                // reminder_card is cast to RelativeLayout, unlike
                                                                // the other cards, so the layout must declare it
                                                                // with that class.
                                                                RelativeLayout reminderCard = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.reminder_card);
                                                                if (reminderCard != null) {
                                                                  id = R.id.reminder_icon;
                                                                  ImageView reminderIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.reminder_icon);
                                                                  if (reminderIcon != null) {
                                                                    id = R.id.schedule_caption;
                                                                    TextView scheduleCaption = (TextView) ViewBindings.findChildViewById(root, R.id.schedule_caption);
                                                                    if (scheduleCaption != null) {
                                                                      id = R.id.schedule_card;
                                                                      CardView scheduleCard = (CardView) ViewBindings.findChildViewById(root, R.id.schedule_card);
                                                                      if (scheduleCard != null) {
                                                                        id = R.id.schedule_icon;
                                                                        ImageView scheduleIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.schedule_icon);
                                                                        if (scheduleIcon != null) {
                                                                          id = R.id.schedule_title;
                                                                          TextView scheduleTitle = (TextView) ViewBindings.findChildViewById(root, R.id.schedule_title);
                                                                          if (scheduleTitle != null) {
                                                                            id = R.id.sms_status;
                                                                            // smsStatus is the icon that onResume passes to the
                                                                            // ui4 helper on every resume.
                                                                            ImageView smsStatus = (ImageView) ViewBindings.findChildViewById(root, R.id.sms_status);
                                                                            if (smsStatus != null) {
                                                                              id = R.id.sync_card;
                                                                              CardView syncCard = (CardView) ViewBindings.findChildViewById(root, R.id.sync_card);
                                                                              if (syncCard != null) {
                                                                                id = R.id.sync_icon;
                                                                                // The last lookup; reaching the block inside means
                                                                                // every required view was found.
                                                                                ImageView syncIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.sync_icon);
                                                                                if (syncIcon != null) {
                                                                                  // The root view is cast to FrameLayout, so the
                                                                                  // layout's top element must be one.
                                                                                  binding = new FragmentDbSettingsBinding(
                                                                                    (FrameLayout) root, dbMenu, dumpDatabase,
                                                                                    navPanel, navPanelCaption, navPanelTitle,
                                                                                    offlineCard, onlineCallCaption, onlineCallTitle,
                                                                                    onlineCard, onlineOfflineCaption,
                                                                                    onlineOfflineTitle, onlineOrderingCaption,
                                                                                    onlineOrderingTitle, onlineReminderCaption,
                                                                                    onlineReminderTitle, onlineSyncCaption,
                                                                                    onlineSyncTitle, personalPageCaption,
                                                                                    personalPageCard, personalPageTitle,
                                                                                    rememberScreen, rememberScreenCaption,
                                                                                    rememberScreenTitle, reminderCard,
                                                                                    scheduleCaption, scheduleCard,
                                                                                    scheduleTitle, smsStatus, syncCard
                                                                                  );
                                                                                  // Kind 0 makes the listener open the drawer of the
                                                                                  // host MainActivity.
                                                                                  getBinding().dbMenu.setOnClickListener(new SettingsClickListener(this, 0));
                                                                                  // TextColorFunction casts each value it receives to
                                                                                  // TextView and returns that view's current text
                                                                                  // color.
                                                                                  ViewUtils.styleView(getBinding().rootView, TextColorFunction.INSTANCE);

                                                                                  // One wrapped ClickHandler instance is shared by all
                                                                                  // six cards, so each card's click reaches the same
                                                                                  // handler along with the clicked view.
                                                                                  View.OnClickListener listener = new ActionClickListenerWrapper(new ClickHandler(this,2));
                                                                                  getBinding().scheduleCard.setOnClickListener(listener);
                                                                                  getBinding().onlineCard.setOnClickListener(listener);
                                                                                  getBinding().reminderCard.setOnClickListener(listener);
                                                                                  getBinding().syncCard.setOnClickListener(listener);
                                                                                  getBinding().offlineCard.setOnClickListener(listener);
                                                                                  getBinding().personalPageCard.setOnClickListener(listener);


                                                                                  // The state is read from app.ui4.SettingsFragment, a
                                                                                  // different class with the same simple name, hence
                                                                                  // the full name. setChecked runs before the listener
                                                                                  // is attached, so setting the starting state fires
                                                                                  // no change event.
                                                                                  getBinding().navPanel.setChecked(app.ui4.SettingsFragment.isNavigationPanelVisible());
                                                                                  getBinding().navPanel.setOnCheckedChangeListener(new ToggleListener(this, 1));

                                                                                  // The preference object is built from the host
                                                                                  // activity, so this code relies on the fragment
                                                                                  // being attached at this point.
                                                                                  MainActivity.StartScreenPrefs prefs = new MainActivity.StartScreenPrefs(getActivity());
                                                                                  // The switch is set from the stored preference
                                                                                  // before its listener exists, for the same reason as
                                                                                  // navPanel.
                                                                                  getBinding().rememberScreen.setChecked(prefs.isDefaultStartScreen());
                                                                                  getBinding().rememberScreen.setOnCheckedChangeListener(new PrefsToggleListener(prefs, 1));

                                                                                  // Kind 1 falls into the listener's default branch,
                                                                                  // which shows the toast and starts the delayed
                                                                                  // download.
                                                                                  getBinding().dumpDatabase.setOnClickListener(new SettingsClickListener(this, 1));
                                                                                  // The returned view is the same inflated root, now
                                                                                  // held by the binding.
                                                                                  return getBinding().rootView;
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; getResourceName turns the numeric id into its
    // "package:type/name" form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final void onDetach() {
    super.onDetach();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Uses getBinding, so it throws if onCreateView did not complete. It refreshes the smsStatus
    // icon on each resume through the ui4 helper.
    app.ui4.SettingsFragment.canShowAvitoStatus(getActivity(), getBinding().smsStatus);
  }


  /**
   * Returns the stored binding. When it is null, throwUninitialized is called, and if that returns
   * normally, "throw null" raises a NullPointerException, so no null ever reaches a caller.
   */
  public final FragmentDbSettingsBinding getBinding() {
    FragmentDbSettingsBinding binding = this.binding;
    if (binding != null) return binding;

    ViewUtils.throwUninitialized("binding");
    throw null;
  }

}
