/*
 * Builds a vertical wheel picker. A WheelRecyclerView fills the frame, and a LinearSnapHelper
 * snaps rows into place. Scroll and layout listeners each receive this picker. setData wraps a
 * PickerDataSource in an adapter that pads the list with two blank rows on each side and sizes
 * every row to a fifth of the list height. Each row's rendering is left to the source's bindView.
 */
package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import utils.AppUtils;

import java.util.List;

import ru.dalvetix.client.R;

import wheel.WheelRecyclerView;
import wheel.WheelScrollListener;

public class WheelPickerAfterData extends FrameLayout {

  public WheelRecyclerView wheelList;
  public LinearLayoutManager layoutManager;

  /**
   * Holds the index last passed to setSelection; getSelectionIndex asks the layout manager instead
   * of reading this.
   */
  public int selection = 0;

  public Paint dividerPaint;

  public WheelPickerAfterData(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    dividerPaint = new Paint();
    dividerPaint.setStrokeWidth(AppUtils.dpToPx(1, getContext()));
    dividerPaint.setColor(0xFFBEF3F1);

    wheelList = new WheelRecyclerView(this, getContext());
    wheelList.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addView(wheelList);
    layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    wheelList.setLayoutManager(layoutManager);

    final LinearSnapHelper snapHelper = new LinearSnapHelper();
    snapHelper.attachToRecyclerView(wheelList);

    wheelList.addOnScrollListener(new WheelScrollListener(this));
    wheelList.addOnLayoutChangeListener(new DataLayoutListener(this));

  }

  /**
   * With five equal rows and the chosen row snapped to the middle, the first fully visible
   * position lies two rows above it, which equals the chosen item's index in getItems(). The
   * result is -1 when no row is fully visible.
   */
  public int getSelectionIndex() {
    return layoutManager.findFirstCompletelyVisibleItemPosition();
  }

  public <T> void setData(PickerDataSource<T> source) {
    wheelList.setAdapter(new PickerAdapter<>(source));
  }

  public void setSelection(int index) {
    this.selection = index;
    // The index is an adapter position, which counts the two leading blank rows.
    wheelList.scrollToPosition(index);
  }

  public final class PickerAdapter<T> extends RecyclerView.Adapter {
    public PickerDataSource<T> dataSource;

    public PickerAdapter(WheelPickerAfterData.PickerDataSource<T> dataSource) {
      this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Integer division by five, so five rows fill the list. This is 0 if the list has not been
      // laid out yet.
      int h = parent.getHeight() / 5;


      LayoutInflater from = LayoutInflater.from(parent.getContext());

      // Runs for each created holder, not once per adapter, so it can run several times.
      dataSource.onPrepare();
      View view = from.inflate(R.layout.item_wheel_place, parent, false);
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.height = h;
      view.setLayoutParams(lp);
      return new PickerItemHolder<>(view, dataSource);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      PickerItemHolder h = (PickerItemHolder) holder;
      T item = null;
      // With three items the count is 7. Positions 2–4 bind items 0–2, and position 5 binds the
      // footer or null. Positions 0, 1 and 6 bind null.
      if (position >= 2 && position <= dataSource.getItems().size() + 2 - 1) {
        item = dataSource.getItems().get(position - 2);
      } else if (dataSource.getFooter() != null && position == dataSource.getItems().size() + 2){
        item = dataSource.getFooter();
      }
      h.bind(item);
    }

    @Override
    public int getItemCount() {
      // Two padding rows sit before the items and two after. A footer fills the first trailing
      // slot instead of adding a row.
      return dataSource.getItems().size() + 4;
    }
  }

  public final class PickerItemHolder<T> extends RecyclerView.ViewHolder {

    public View view;
    public PickerDataSource<T> source;
    public T item;
    public PickerItemHolder(@NonNull View itemView, PickerDataSource<T> source) {
      super(itemView);
      view = itemView;
      this.source = source;
    }

    /**
     * Padding rows pass null here, so bindView must accept a null item.
     */
    public final void bind(T item) {
      this.item = item;
      source.bindView(view, item);

    }

  }

  public interface PickerDataSource<T> {

    void onPrepare();

    List<T> getItems();

    T getFooter();

    void bindView(View view, T t);
  }
}
