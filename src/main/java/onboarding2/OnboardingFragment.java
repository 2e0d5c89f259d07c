package onboarding2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.sections.ClickDispatcher;
import app.rejectreason.DispatchClickListener;

import ru.dalvetix.client.R;

/**
 * Предоставляет выбор между регистрацией нового пользователя и входом
 */
public class OnboardingFragment extends LayoutInflatingFragment {
  public static final int DEFAULT_POSITION = 0;

  /**
   * Возвращает идентрификатор отображения экрана, для которого выполняется загрузка.
   */
  @Override
  public final int getLayoutId() {
    return R.layout.fragment_onboarding_5;
  }

  /**
   * Отображает кнопки регистрации и входа для существующего аккаунта
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass inflates the layout and resets typefaces before the listeners are attached.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The layout must contain both the register and the login view, or setOnClickListener is
    // called on null.
    View registerButton = view.findViewById(R.id.register);
    registerButton.setOnClickListener(new DispatchClickListener(OnboardingFragment.this, 1));
    View loginButton = view.findViewById(R.id.login);
    loginButton.setOnClickListener(new ClickDispatcher(OnboardingFragment.this, 5));
    return view;
  }
}
