/*
 * Callback for group picks on the specialization group screen. Each pick updates the screen's
 * selected id, expands the adapter down to that group and sets an OK result, but the screen stays
 * open.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;

import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

/**
 * A chosen group becomes the screen's selection and its result; Save then closes the screen.
 */
public final class BytesInputStream implements ServiceSpecializationGroupActivity.GroupAdapter.OnGroupSelectedListener {
    public final ServiceSpecializationGroupActivity activity;
    public final int kind;

    public BytesInputStream(ServiceSpecializationGroupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSelected(int id) {
        activity.selectedMasterKindId = id;
        activity.adapter.expandPathTo(id);
        // The result is replaced on every pick, so only the last id chosen reaches the caller when
        // the screen closes.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra(ServiceSpecializationGroupActivity.extraMasterKindId, id));
    }
}
