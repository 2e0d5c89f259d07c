/*
 * Scrolls the service list to a position made from the visible range capped by a limit, plus an
 * offset.
 */
package app.servicetree;

import androidx.recyclerview.widget.LinearLayoutManager;

import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;

public final class RecyclerScrollTask implements Runnable {
  public final ServiceSelectionActivity owner;
  public final int offset;
  public final int limit;

  public RecyclerScrollTask(ServiceSelectionActivity owner, int offset, int limit) {
    this.owner = owner;
    this.offset = offset;
    this.limit = limit;
  }

  @Override
  public void run() {
    // Last minus first visible position, which is one less than the visible count; with nothing
    // visible both are NO_POSITION and the difference is 0.
    int visible = ((LinearLayoutManager) owner.recyclerView.getLayoutManager())
        .findLastVisibleItemPosition() - ((LinearLayoutManager) owner.recyclerView.getLayoutManager())
        .findFirstVisibleItemPosition();
    // With first 3, last 10, limit 5 and offset 20: min(7, 5) + 20 = 25.
    int scrollTo = Math.min(visible, limit) + offset;
    owner.recyclerView.getLayoutManager().scrollToPosition(scrollTo);
  }
}
