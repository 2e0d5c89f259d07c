/*
 * Base for controllers that each manage one part of the event card screen. bind stores the
 * activity and root view that getString and findView use, so those helpers only work after bind.
 * The other hooks do nothing by default: applyChanges returns false, meaning no field changed, and
 * canClose always allows closing.
 */
package app.eventcard;

import android.content.Intent;
import android.view.View;

import events.BaseEventActivity;

import ru.dalvetix.model.Event;

public class BaseSessionController
{
  public View view;
  public BaseEventActivity activity;

  public BaseSessionController()
  {
  }

  public final String getString(int resId)
  {
    return activity.getString(resId);
  }

  public final <T extends View> T findView(int viewId)
  {
    return view.findViewById(viewId);
  }

  public void bind(BaseEventActivity activity, View parentView)
  {
    this.view = parentView;
    this.activity = activity;
  }

  public void onEventReady(Event incomeEvent)
  {
  }

  public boolean applyChanges(Event eventToSave)
  {
    return false;
  }

  public void onEventUpdated(Event eventToSave)
  {
  }

  public boolean canClose(boolean force)
  {
    return true;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
  }

  public void onPause()
  {
  }
}
