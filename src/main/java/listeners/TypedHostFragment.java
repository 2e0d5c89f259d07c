/*
 * Fragment base whose onAttach throws IllegalArgumentException unless the activity is an instance
 * of hostClass, then stores it as host.
 */
package listeners;

import android.app.Activity;

import app.ui5.BaseFragment;

public abstract class TypedHostFragment<T> extends BaseFragment
{
  public T host;

  @Override
  public final void onAttach(Activity activity)
  {
    if (!hostClass().isInstance(activity))
    {
      throw new IllegalArgumentException("Host activity MUST implement " + hostClass().getCanonicalName());
    }
    host = (T) activity;
    super.onAttach(activity);
  }

  public abstract Class<T> hostClass();
}
