/*
 * Defers a registration-step change. run() wraps the stored int in a RegistrationStep and
 * dispatches it through the target RegistrationFlowActivity's registry, and every kind except 2
 * takes this path.
 */
package app.core;


import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public final class ValueRunnable implements Runnable {

  // Selects which action run() performs.
  public final int kind;
  public final Object target;
  /**
   * Step number, passed unchanged into the RegistrationStep.
   */
  public final int value;


  public ValueRunnable(Object target, int value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 2:
        throw null;
      default:
        final RegistrationFlowActivity activity = (RegistrationFlowActivity) this.target;
        activity.registry.dispatch(new RegistrationActivity.RegistrationStep(this.value));
        break;
    }
  }
}
