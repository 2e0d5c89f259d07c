package app.ui4;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

/**
 * The salon's list of masters. Once the list is measured, ListLayoutListener has the adapter lay
 * the rows out again; MasterCallback answers the master dialog opened from a row.
 */
public class MastersFragment extends Fragment {
    public ListView listView;
    public MastersAdapter adapter;
    /** Each master's free slots of the shown day; SlotsCallback merges the overrides in place. */
    public final Map<Master, ArrayList<Integer>> smsList = new HashMap<>();
    /** The session that the slots are chosen for. */
    public final List<Event> event = new ArrayList<>();
    /** The sum's view, drawn again when the slots change. */
    public View moneyField;
    /** The day whose slots are shown. */
    public Date day = new Date();

    /** The day whose slots changed: the shown day. */
    public Date hasChanges() {
        return day;
    }

    /** The rows of the masters, one per master. */
    public static class MastersAdapter extends ArrayAdapter<Master> {
        public MastersAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        /** Draws the rows again for the list's current size. */
        public void updateLayout() {
            notifyDataSetChanged();
        }
    }
}
