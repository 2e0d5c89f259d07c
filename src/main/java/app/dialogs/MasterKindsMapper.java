/*
 * flatMap step that applies ActionDispatcher.MASTER_KIND_SAVER to each element of the received
 * list, then emits the whole list.
 */
package app.dialogs;

import java.util.List;

import utils.AppUtils;

import app.handlers2.ActionDispatcher;

public final class MasterKindsMapper implements rx.functions.Func1 {
	@Override
	public final Object call(Object o) {
		List masterKinds = (List) o;
		AppUtils.forEach(masterKinds, ActionDispatcher.MASTER_KIND_SAVER);
		return rx.Observable.just(masterKinds);
	}
}
