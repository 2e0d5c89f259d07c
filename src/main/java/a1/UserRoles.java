/*
 * Answers whether the signed-in master owns a salon; with no master loaded, the answer is false.
 */
package a1;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * The signed-in user's role.
 */
public final class UserRoles {
    public static boolean isOwner() {
        Master master = GlobalData.getInstance().getMaster();
        return master != null && master.isSalonOwner();
    }
}
