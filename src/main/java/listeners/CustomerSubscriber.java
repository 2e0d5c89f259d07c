/*
 * Subscriber for Customer values whose next, completed and error callbacks all do nothing.
 */
package listeners;

import ru.dalvetix.model.Customer;

public final class CustomerSubscriber extends nh.BaseSubscriber<Customer>
{
  @Override
  public final void onNext(Customer customer)
  {
  }

  @Override
  public final void onCompleted()
  {
  }

  @Override
  public final void onError(Throwable e)
  {
  }
}
