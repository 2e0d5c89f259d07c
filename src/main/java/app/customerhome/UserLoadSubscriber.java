package app.customerhome;

import android.text.TextUtils;

import nh.BaseSubscriber;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;

import utils.AppUtils;

public final class UserLoadSubscriber extends BaseSubscriber {

  public final CustomerMainActivity activity;

  public UserLoadSubscriber(CustomerMainActivity activity) {
    this.activity = activity;
  }

  /**
   * A null user is ignored. For a non-null user, login opens with request code 3245 only when no
   * customer name is cached and the device is offline. It unsubscribes after the first non-null user.
   */
  @Override public void onNext(Object o) {
    User user = (User) o;
    if (user != null) {
      if (TextUtils.isEmpty(GlobalData.getInstance().getCustomer().name) && !AppUtils.isOnline(activity)) {
        LoginActivity.startForResult(activity, 3245);
      }
      unsubscribe();
    }
  }

  @Override
  public void onCompleted() {}

  @Override public void onError(Throwable e) {}
}
