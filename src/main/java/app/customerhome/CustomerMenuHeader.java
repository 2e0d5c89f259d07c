/*
 * Drives the side-menu header, switching between a signed-out and a signed-in layout. onCreate2
 * finds both layouts and picks one from the session. refreshHeader picks again on stop, on a login
 * event, and on successful login or profile results. The signed-in path binds through
 * AuthorizedHeaderBinder, fetching the customer first when GlobalData has none. The signed-out
 * path shows a fixed 100-point offer. Taps go through BonusClickListener and HeaderClickListener,
 * whose mode picks the target screen.
 */
package app.customerhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.dialogs.SalonRepository;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import rx.subscriptions.CompositeSubscription;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.salon.schedule.LoginStateChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;

import nh.BaseSubscriber;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.main.CustomerMainActivity;

import utils.AppUtils;

public final class CustomerMenuHeader extends ScreenDelegate {
  /**
   * Both layouts are looked up in onCreate2; methods that touch them assume it has run.
   */
  public RelativeLayout unregisteredHeader;
  public RelativeLayout registeredHeader;

  /**
   * Read by AuthorizedHeaderBinder; set from GlobalData or from a login result.
   */
  public Customer customer;

  /**
   * Emptied in onPause2.
   */
  public CompositeSubscription bonusRefresher = new CompositeSubscription();

  public CustomerMenuHeader(BaseActivity2 owner) {
    super(owner);
  }

  public final void refreshHeader() {
    // The signed-in layout is bound again on every refresh while logged in, which reloads the
    // avatar each time.
    if (activity.isLoggedIn()) {
      showRegisteredHeader();
    }
    // The signed-out layout is shown only when switching away from a visible signed-in layout, so
    // a signed-out header already on screen is not rebuilt.
    if (!activity.isLoggedIn() && registeredHeader.getVisibility() == View.VISIBLE) {
      showUnregisteredHeader();
    }
    // The cast requires the host activity to be a CustomerMainActivity.
    CustomerMainActivity activity = (CustomerMainActivity) this.activity;
    activity.pushHandler.refreshUnreadCounts();
  }

  public final void showRegisteredHeader() {
    unregisteredHeader.setVisibility(View.GONE);
    registeredHeader.setVisibility(View.VISIBLE);
    customer = GlobalData.getInstance().getCustomer();
    ImageView avatarView = (ImageView) registeredHeader.findViewById(R.id.avatar);
    TextView nameView = (TextView) registeredHeader.findViewById(R.id.name);
    TextView emailView = (TextView) registeredHeader.findViewById(R.id.email);
    TextView pointsView = (TextView) registeredHeader.findViewById(R.id.bonus_points_authorized);
    // The bonus-points row stays hidden even though the binder fills its text.
    findView(R.id.bonus_points_authorized_layout).setVisibility(View.GONE);
    final Runnable binderTask = new AuthorizedHeaderBinder(this, nameView, emailView, pointsView, avatarView);
    if (customer != null) {
      binderTask.run();
    } else {
      // The customer is not cached yet, so it is fetched before binding the header
      BaseSubscriber subscriber = new BaseSubscriber() {
        @Override
        public void onNext(Object o) {
          // A null customer in the login result throws here rather than binding empty views.
          LoginResult loginResult = (LoginResult) o;
          customer = loginResult.customer;
          if (customer == null) {
            throw new RuntimeException("No user while initializing authorized layout");
          }
          binderTask.run();
        }

        @Override public void onError(Throwable e) {
          // On error, the actual failure is recorded. The customer is still logged in, so the
          // registered header stays; the next refresh fetches again.
          FirebaseCrashlytics.getInstance().recordException(e);
        }

        @Override public void onCompleted() {
        }
      };
      subscribeTo(SalonRepository.INSTANCE.login(), subscriber);
    }
  }

  public final void showUnregisteredHeader() {
    unregisteredHeader.setVisibility(View.VISIBLE);
    registeredHeader.setVisibility(View.GONE);
    TextView bonusPoints = (TextView) unregisteredHeader.findViewById(R.id.bonus_points_unauthorized);
    // The value 100 fixes both the plural form and the displayed amount.
    bonusPoints.setText(activity.getResources().getQuantityString(R.plurals.bonus_points_label, 100, AppUtils.formatMoney(BigDecimal.valueOf(100L))));
    setClickListener(bonusPoints, new BonusClickListener(this, 0));
    View bonusPointsLayout = (View) bonusPoints.getParent();
    // The label's parent is hidden, so the text and listener set above stay invisible until
    // something shows that parent.
    bonusPointsLayout.setVisibility(View.GONE);
    setClickListener(unregisteredHeader, new HeaderClickListener(this, 0));
  }

  @Override
  public void onCreate2(Bundle savedInstanceState) {
    // Registers with the event bus, so a sign-in anywhere (LoginStateChangedEvent) refreshes the header.
    super.onCreate2(savedInstanceState);
    unregisteredHeader = (RelativeLayout) findView(R.id.menuHeaderNotRegistered);
    registeredHeader = (RelativeLayout) findView(R.id.menuHeaderRegistered);
    // The first choice uses the API session, while refreshHeader later uses the activity's
    // isLoggedIn.
    if (CustomerApi.getInstance().hasSession()) {
      showRegisteredHeader();
    } else {
      showUnregisteredHeader();
    }
  }

  @Override
  public void onPause2() {
    // clear unsubscribes everything held and leaves the CompositeSubscription usable for later
    // additions.
    bonusRefresher.clear();
  }

  @Override public void onStop2() {
    refreshHeader();
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // 5437 comes from the login opened by a signed-out header tap, and 9874 from the profile
    // opened by a signed-in tap.
    if (resultCode == Activity.RESULT_OK &&
        (requestCode == 5437 ||
        requestCode == 9874)) {
      refreshHeader();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginStateChangedEvent event) {
    refreshHeader();
  }
}
