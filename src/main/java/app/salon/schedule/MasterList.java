/*
 * Pairs a list of masters with an isComplete flag, which stays false unless the two-argument
 * constructor sets it.
 */
package app.salon.schedule;

import java.util.List;

import ru.dalvetix.model.Master;

public final class MasterList {
    public List<Master> masters;

    public boolean isComplete = false;

    public MasterList(List<Master> masters) {
        this.masters = masters;
    }

    public MasterList(List<Master> masters, boolean isComplete) {
        this.masters = masters;
        this.isComplete = isComplete;
    }

}
