/*
 * Settings screen for customer online ordering: it binds a set of cards and a switch from the
 * layout, shows the master from GlobalData, and sends each change to the server through
 * CustomerApi.updateMasterField. All updates share masterCallback. On success it copies the
 * returned ordering fields into the global master and rebinds. On failure it rebinds the stored
 * global master, so the screen falls back to the stored state. Turning the switch on first passes
 * a paid-feature check through SwitchCallback, and wheel choices for hours and days arrive through
 * onWheelSelected.
 */
package app.ordering;

import functions.Action;

import config.AppConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.api.callbacks.CustomerApi;
import app.base.BaseMasterActivity;
import app.features.PaidFeaturesManager;
import app.ui.ClickRouter;

import databinding.ActivityDbOnlineOrderingBinding;

import java.util.ArrayList;
import java.util.Arrays;

import app.kotlin.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

import androidx.viewbinding.ViewBindings;

/**
 * Receives wheel results through WheelSelectionListener.onWheelSelected, told apart by request id.
 */
public final class OnlineOrderingActivity extends BaseMasterActivity implements WheelSelectorDialogFragment.WheelSelectionListener {
    public static final Companion Companion = new Companion();
    /**
     * Set in onCreate; read it only through getBinding, which throws if onCreate has not yet
     * assigned it.
     */
    public ActivityDbOnlineOrderingBinding binding;
    /**
     * Created once in the constructor and attached to orderingSwitch in onCreate; bindMaster and
     * SwitchCallback toggle its suppressed flag around their own setChecked calls.
     */
    public final SettingsMasterWebOrderingActivity.OrderingSwitchListener switchListener;
    /**
     * Shared by every updateMasterField call in this screen and by SwitchCallback; it is created
     * in the constructor, so it exists before any click can fire.
     */
    public Callback masterCallback;

    /**
     * Empty nested class reached through the Companion field; it holds no state or methods.
     */
    public static final class Companion {
    }

    /**
     * Static helper used by masterCallback's failure path; it rebinds from the stored global
     * master rather than from a server reply.
     */
    public static void bindCurrentMaster(OnlineOrderingActivity onlineOrderingActivity) {
        Master master = GlobalData.getInstance().getMaster();
        onlineOrderingActivity.bindMaster(master);
    }

    /**
     * Both listeners are built here, before onCreate, because they capture this activity and must
     * exist before the switch is given its listener.
     */
    public OnlineOrderingActivity() {
        // Listener for orderingSwitch; z is the new checked state.
        SettingsMasterWebOrderingActivity.OrderingSwitchListener orderingSwitchListener = new SettingsMasterWebOrderingActivity.OrderingSwitchListener() {
            @Override
            public final void onSwitchChanged(CompoundButton compoundButton, boolean z) {
                // Turning web ordering on goes through the paid feature check first
                if (z) {
                    Context context = compoundButton.getContext();
                    OnlineOrderingActivity onlineOrderingActivity = OnlineOrderingActivity.this;
                    // SwitchCallback gets this listener and the requested state: if access is
                    // granted it sends the is_web_ordering update, and if it is refused it
                    // unchecks the switch.
                    PaidFeaturesManager.checkAccess(context, "online_ordering", new SwitchCallback(onlineOrderingActivity, this, z));
                    return;
                }
                // Only reached when z is false, so the tracked event always marks a deactivation
                // and the ternary below always sends "false".
                AppConfig.AnalyticsEvents.DeactivationOnlineBooking.track();
                CustomerApi.getInstance().updateMasterField("is_web_ordering", z ? "true" : "false", OnlineOrderingActivity.this.masterCallback);
            }
        };
        this.switchListener = orderingSwitchListener;
        this.masterCallback = new Callback() {
            @Override // retrofit.Callback
            public final void failure(RetrofitError retrofitError) {
                // On failure the switch and cards are redrawn from the unchanged global master,
                // which puts back the switch state the user just changed.
                OnlineOrderingActivity.bindCurrentMaster(OnlineOrderingActivity.this);
            }

            @Override // retrofit.Callback
            public final void success(Object obj, Response response) {
                // The reply body must deserialize to Master, or this cast throws.
                Master master = (Master) obj;
                // Only these three fields are copied into the global master; bindMaster below
                // receives the reply object itself.
                GlobalData.getInstance().getMaster().is_web_ordering = master.isWebOrdering();
                GlobalData.getInstance().getMaster().allow_customers_to_book_after = master.allow_customers_to_book_after;
                GlobalData.getInstance().getMaster().allow_customers_to_book_for = master.allow_customers_to_book_for;
                OnlineOrderingActivity.this.bindMaster(master);
            }
        };
    }

    /**
     * Brings the screen in line with the given master. The switch is set only when it differs, so
     * an unchanged state never calls setChecked. Then every view in contentLayout is passed to a
     * MultiPurposeReceiver with mode 10.
     */
    public final void bindMaster(Master master) {
        if (getBinding().orderingSwitch.isChecked() != master.isWebOrdering()) {
            // Update the switch without triggering the listener
            switchListener.suppressed = false;
            getBinding().orderingSwitch.setChecked(master.isWebOrdering());
            switchListener.suppressed = true;
        }
        LinearLayout linearLayout = getBinding().contentLayout;
        // forEachView skips the inside of the switch card, but still passes the card itself to the
        // receiver.
        forEachView(linearLayout, new com.google.android.material.sidesheet.MultiPurposeReceiver(this, 10));
    }

    /**
     * Lateinit-style accessor: it returns binding once onCreate has set it, and otherwise throws
     * UninitializedPropertyAccessException naming "binding", so the throw null after that call is
     * never reached.
     */
    public final ActivityDbOnlineOrderingBinding getBinding() {
        ActivityDbOnlineOrderingBinding activityBinding = binding;
        if (activityBinding != null) {
            return activityBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Day options come from the profile_month_values string array; each entry must parse as an
     * int, because onWheelSelected calls Integer.parseInt on the chosen one.
     */
    public final ArrayList<String> getDaysValues() {
        String[] stringArray = getResources().getStringArray(R.array.profile_month_values);
        // Builds a new ArrayList from a copy on every call, so callers can pass or change the list
        // without touching the resource array.
        return new ArrayList<>(Arrays.asList(Arrays.copyOf(stringArray, stringArray.length)));
    }

    /**
     * Hour options from profile_hours_values, read fresh on every call; the same int-parsing rule
     * applies.
     */
    public final ArrayList<String> getHoursValues() {
        String[] stringArray = getResources().getStringArray(R.array.profile_hours_values);
        return new ArrayList<>(Arrays.asList(Arrays.copyOf(stringArray, stringArray.length)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // R.id.root is cast to FrameLayout further down, so the root of this layout must be a
        // FrameLayout.
        View findViewById = findViewById(R.id.root);
        int i = R.id.availability_caption;
        TextView textView = (TextView) ViewBindings.findChildViewById(findViewById, R.id.availability_caption);
        if (textView != null) {
            i = R.id.availability_card;
            CardView cardView = (CardView) ViewBindings.findChildViewById(findViewById, R.id.availability_card);
            if (cardView != null) {
                i = R.id.availability_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(findViewById, R.id.availability_icon);
                if (imageView != null) {
                    i = R.id.availability_title;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.availability_title);
                    if (textView2 != null) {
                        i = R.id.content_layout;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(findViewById, R.id.content_layout);
                        if (linearLayout != null) {
                            i = R.id.limit_caption;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.limit_caption);
                            if (textView3 != null) {
                                i = R.id.limit_card;
                                CardView cardView2 = (CardView) ViewBindings.findChildViewById(findViewById, R.id.limit_card);
                                if (cardView2 != null) {
                                    i = R.id.limit_icon;
                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(findViewById, R.id.limit_icon);
                                    if (imageView2 != null) {
                                        i = R.id.limit_title;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.limit_title);
                                        if (textView4 != null) {
                                            i = R.id.mobile_caption;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.mobile_caption);
                                            if (textView5 != null) {
                                                i = R.id.mobile_card;
                                                CardView cardView3 = (CardView) ViewBindings.findChildViewById(findViewById, R.id.mobile_card);
                                                if (cardView3 != null) {
                                                    i = R.id.mobile_icon;
                                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(findViewById, R.id.mobile_icon);
                                                    if (imageView3 != null) {
                                                        i = R.id.mobile_title;
                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.mobile_title);
                                                        if (textView6 != null) {
                                                            i = R.id.ordering_switch;
                                                            Switch orderingSwitch = (Switch) ViewBindings.findChildViewById(findViewById, R.id.ordering_switch);
                                                            if (orderingSwitch != null) {
                                                                i = R.id.ordering_switch_card;
                                                                CardView cardView4 = (CardView) ViewBindings.findChildViewById(findViewById, R.id.ordering_switch_card);
                                                                if (cardView4 != null) {
                                                                    i = R.id.ordering_title;
                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.ordering_title);
                                                                    if (textView7 != null) {
                                                                        i = R.id.personal_caption;
                                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.personal_caption);
                                                                        if (textView8 != null) {
                                                                            i = R.id.personal_card;
                                                                            CardView cardView5 = (CardView) ViewBindings.findChildViewById(findViewById, R.id.personal_card);
                                                                            if (cardView5 != null) {
                                                                                i = R.id.personal_icon;
                                                                                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(findViewById, R.id.personal_icon);
                                                                                if (imageView4 != null) {
                                                                                    i = R.id.personal_title;
                                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.personal_title);
                                                                                    if (textView9 != null) {
                                                                                        FrameLayout frameLayout = (FrameLayout) findViewById;
                                                                                        i = R.id.vk_caption;
                                                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.vk_caption);
                                                                                        if (textView10 != null) {
                                                                                            i = R.id.vk_card;
                                                                                            CardView cardView6 = (CardView) ViewBindings.findChildViewById(findViewById, R.id.vk_card);
                                                                                            if (cardView6 != null) {
                                                                                                i = R.id.vk_icon;
                                                                                                ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(findViewById, R.id.vk_icon);
                                                                                                if (imageView5 != null) {
                                                                                                    i = R.id.vk_title;
                                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(findViewById, R.id.vk_title);
                                                                                                    if (textView11 != null) {
                                                                                                        // The arguments must follow the binding
                                                                                                        // constructor's order; swapping two views of the
                                                                                                        // same type would still compile but bind the wrong
                                                                                                        // cards.
                                                                                                        binding = new ActivityDbOnlineOrderingBinding(textView, cardView, textView2, linearLayout, textView3, cardView2, textView4, textView5, cardView3, textView6, orderingSwitch, cardView4, textView7, textView8, cardView5, textView9, frameLayout, textView10, cardView6, textView11);
                                                                                                        setTitle3(getString(R.string.faq_header_online_ordering));
                                                                                                        // Walks every TextView under the root with
                                                                                                        // TextColorReader, which only reads each view's
                                                                                                        // current color.
                                                                                                        ViewUtils.forEachTextView(getBinding().root, TextColorReader.INSTANCE);
                                                                                                        // The switch listener is attached before
                                                                                                        // bindCurrentMaster, so the first bind already runs
                                                                                                        // with it in place.
                                                                                                        getBinding().orderingSwitch.setOnCheckedChangeListener(switchListener);
                                                                                                        // One ClickRouter with mode 29 is shared by all five
                                                                                                        // cards, so any per-card behavior has to come from
                                                                                                        // the view it receives.
                                                                                                        final ClickRouter clickRouter = new ClickRouter(this, 29);
                                                                                                        getBinding().availabilityCard.setOnClickListener(clickRouter);
                                                                                                        getBinding().limitCard.setOnClickListener(clickRouter);
                                                                                                        getBinding().personalCard.setOnClickListener(clickRouter);
                                                                                                        getBinding().mobileCard.setOnClickListener(clickRouter);
                                                                                                        getBinding().vkCard.setOnClickListener(clickRouter);
                                                                                                        // Last step: the screen is drawn from the stored
                                                                                                        // master, with no server request.
                                                                                                        bindCurrentMaster(this);
                                                                                                        return;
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
        // Reached when any lookup above returns null; i then holds that view's id, so the message
        // names the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(findViewById.getResources().getResourceName(i)));
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_online_ordering;
    }

    /**
     * requestId is the request id given to the wheel and index is the chosen index. 4353 picks
     * hours and 7598 picks days; any other id is ignored.
     */
    @Override
    public final void onWheelSelected(int requestId, int index) {
        Master master = GlobalData.getInstance().getMaster();
        if (requestId == 4353) {
            // Reads the chosen entry from a freshly built hours list, so the index must follow the
            // order of the list the wheel was given.
            int hours = Integer.parseInt(getHoursValues().get(index));
            // Choosing the value already stored sends nothing; for example, picking 24 when
            // allow_customers_to_book_after is 24 returns here.
            if (hours == master.allow_customers_to_book_after) {
                return;
            }
            // The number is sent as a string, and masterCallback handles the reply by storing the
            // new value and rebinding.
            CustomerApi.getInstance().updateMasterField("allow_customers_to_book_after", String.valueOf(hours), this.masterCallback);
        } else if (requestId == 7598) {
            // Same flow for days: parse the chosen entry, skip an unchanged value, and otherwise
            // send allow_customers_to_book_for.
            int days = Integer.parseInt(getDaysValues().get(index));
            if (days == master.allow_customers_to_book_for) {
                return;
            }
            CustomerApi.getInstance().updateMasterField("allow_customers_to_book_for", String.valueOf(days), this.masterCallback);
        }
    }

    // Applies the action to every descendant view, not descending into the switch card
    public final void forEachView(ViewGroup viewGroup, Action<View> action) {
        // childCount is read once, so the action must not add or remove children of this group
        // while the loop runs.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if ((childAt instanceof ViewGroup) && !Intrinsics.areEqual(childAt, getBinding().orderingSwitchCard)) {
                forEachView((ViewGroup) childAt, action);
            }
            // Called after the recursion, so a group reaches the action only after all of its
            // descendants; the viewGroup passed in is never given to the action itself.
            action.call(childAt);
        }
    }
}
