/*
 * Handles KindsResult events for a ServiceKindsView by reordering the loaded kinds and passing
 * them to populateKinds. It also acts as a predicate that tells whether a kind's id is in the
 * view's kindIds.
 */
package app.registration2;

import app.booking.ActionDispatcher2;
import app.function.Predicate;

import utils.AppUtils;

import java.util.ArrayList;

import functions.Action;

import ru.dalvetix.model.MasterKind;

public final class SelectedKindsHandler implements Action, Predicate<MasterKind> {

    public final ServiceKindsView owner;

    public SelectedKindsHandler(ServiceKindsView view) {
        owner = view;
    }

    @Override
    public void call(Object o) {
        KindsLoader.KindsResult result = (KindsLoader.KindsResult) o;
        ArrayList<MasterKind> ret = new ArrayList<>();
        // For each id in kindIds order, a kind found by AppUtils.find with an ActionDispatcher2
        // built from that id is moved from result.kinds into ret. The found kinds therefore lead
        // in kindIds order, and the remaining kinds follow in the order they were received.
        for (Integer i : owner.kindIds) {
            MasterKind m = AppUtils.find(result.kinds, new ActionDispatcher2(i, 9));
            if (m != null) {
                ret.add(m);
                result.kinds.remove(m);
            }
        }
        ret.addAll(result.kinds);
        owner.populateKinds(ret);
    }

    @Override
    public boolean apply(MasterKind kind) {
        return owner.kindIds.contains(kind.id);
    }
}
