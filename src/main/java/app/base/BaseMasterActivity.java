/*
 * Holds a working copy of the current master for edit screens and closes the screen when there is
 * no current master. Reads go through EntityChangeStore, so pending edits keyed by the master's id
 * are applied. saveMaster records an edit and finishes with an OK result.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;

import app.changes.EntityChangeStore;
import app.registry.ModelRegistry;
import app.ui.base.ToolbarActivity;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public abstract class BaseMasterActivity extends ToolbarActivity {

    public Master master;

    public final Master getMasterCopy() {
        return EntityChangeStore.resolveChange(master.id, master).copy();
    }

    public final Master getMasterOrNull() {
        return master == null ? null : EntityChangeStore.resolveChange(master.id, master);
    }

    /**
     * Records how newModel differs from the held master and runs pending registry work. It then
     * reports RESULT_OK to the caller and closes. The master field must be non-null.
     */
    public final void saveMaster(final Master newModel) {
        EntityChangeStore.recordFieldChanges(master.id, master, newModel);
        ModelRegistry.instance.runPending();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }

        if (GlobalData.getInstance().getCurrentMaster() != null) {
            master = GlobalData.getInstance().getCurrentMaster().copy();
        }
    }

}
