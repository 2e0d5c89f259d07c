/*
 * Holds one item view and its data, and stores itself as the view's tag so code with only the view
 * can get the holder back. The context constructor inflates item_service_checkbox without
 * attaching it to parent.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.dalvetix.client.R;

public abstract class ServiceCheckboxViewHolder<T>
{
  public T data;

  public View itemView;

  public ServiceCheckboxViewHolder(Context context, ViewGroup parent)
  {
    itemView = LayoutInflater.from(context).inflate(R.layout.item_service_checkbox, parent, false);
    itemView.setTag(this);
  }

  public ServiceCheckboxViewHolder(View itemView)
  {
    this.itemView = itemView;
    itemView.setTag(this);
  }

  public final <V extends View> V findView(int id)
  {
    return itemView.findViewById(id);
  }
}
