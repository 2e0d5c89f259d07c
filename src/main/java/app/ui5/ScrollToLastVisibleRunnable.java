/*
 * Scrolls the group list in ServiceSpecializationGroupActivity further down when the target
 * position is at least the number of rows spanned by the visible window.
 */
package app.ui5;

import androidx.recyclerview.widget.LinearLayoutManager;

import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

public final class ScrollToLastVisibleRunnable implements Runnable {

    public final int position;

    public final int itemCount;

    public final ServiceSpecializationGroupActivity.GroupAdapter adapterHolder;

    public ScrollToLastVisibleRunnable(ServiceSpecializationGroupActivity.GroupAdapter adapterHolder,
            int position, int count) {
        this.adapterHolder = adapterHolder;
        this.position = position;
        this.itemCount = count;
    }

    @Override
    public final void run() {
        ServiceSpecializationGroupActivity.GroupAdapter holder = adapterHolder;
        int position = this.position;
        int itemCount = this.itemCount;
        // visible is last minus first visible position; for example, rows 2 to 7 on screen give 5.
        // The cast assumes a LinearLayoutManager. With nothing laid out, both calls return -1, so
        // visible is 0.
        int visible = ((LinearLayoutManager) holder.recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) holder.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Example: visible 4, itemCount 20, position 4 gives min(4, 20) + 4 - 1 = 7, which brings
        // the rows after the target into view. Positions below visible do not scroll at all.
        if (position >= visible) {
            holder.recyclerView.getLayoutManager().scrollToPosition(Math.min(visible, itemCount) + position - 1);
        }
    }
}
