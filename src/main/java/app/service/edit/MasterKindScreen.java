package app.service.edit;

import android.widget.TextView;

import java.util.HashMap;

import app.base.BaseMasterActivity;
import ru.dalvetix.model.MasterKind;

/**
 * A screen of the master's kinds (specializations). kindMap holds the kinds the master has, with
 * their service counts; the list puts those kinds first.
 */
public abstract class MasterKindScreen extends BaseMasterActivity {
    public final HashMap<MasterKind, Integer> kindMap = new HashMap<>();
    public TextView titleView;
}
