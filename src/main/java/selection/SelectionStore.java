/*
 * Writes the ids of the given masters as one comma-separated string under KEY in the private
 * salon_preferences file, replacing any value stored there before.
 */
package selection;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Master;

/**
 * Keeps the ids of the last picked employees in salon_preferences, comma separated.
 */
public final class SelectionStore {
    public static final String KEY = "SelectionStore.KEY_SELECTED_MASTERS";

    private SelectionStore() {
    }

    public static void save(Context context, List<Master> masters) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Master master : masters) {
            ids.add(master.id);
        }
        // For ids 3, 17 and 42 the stored value is "3,17,42"; apply queues the write instead of
        // blocking the caller.
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                .putString(KEY, TextUtils.join(",", ids)).apply();
    }
}
