/*
 * Checks that MovementComparator, used as a SortedList callback, orders stock movements by total
 * price from largest to smallest. It also checks that adding the same movement a second time
 * replaces the first copy instead of adding another row.
 */
package app.dashboard.stock;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.model.stock.MovementItem;

/** The stock movements list: the largest sum first, one row per movement. */
@RunWith(RobolectricTestRunner.class)
public class MovementComparatorTest {

    /**
     * Sets only the id and the total price; no other field of the movement is used here.
     */
    private static MovementItem movement(int id, String price) {
        MovementItem item = new MovementItem();
        item.id = id;
        item.total_price = new BigDecimal(price);
        return item;
    }

    @Test
    public void theLargestSumComesFirstAndAMovementIsListedOnce() {
        // An empty adapter that creates and binds nothing; the comparator's constructor takes one,
        // and nothing is laid out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
        SortedList<MovementItem> list = new SortedList<>(MovementItem.class, new MovementComparator(adapter));
        // The prices differ in scale, so the expected order is by value: 900 (id 2), then 150.00
        // (id 1), then 42.5 (id 3).
        list.add(movement(1, "150.00"));
        list.add(movement(2, "900"));
        list.add(movement(3, "42.5"));
        // Id 2 comes again with the same price; a size of 3 rather than 4 shows the second add
        // took the first one's place.
        list.add(movement(2, "900"));
        assertEquals(3, list.size());
        assertEquals(2, list.get(0).id);
        assertEquals(1, list.get(1).id);
        assertEquals(3, list.get(2).id);
    }
}
