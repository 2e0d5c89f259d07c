package session;

import functions.Action;
import ru.dalvetix.model.Master;

/**
 * A step bound to a master; kind picks what it does with each item.
 * 1: a master linked to it is stored locally.
 */
public final class LinkedMasterAction implements Action<Object> {
    public final Object target;
    public final int kind;

    public LinkedMasterAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object item) {
        switch (kind) {
            case 1:
                ((Master) item).save();
                break;
        }
    }
}
