package app.ui4;

import ru.dalvetix.view.EventActionsView;

/**
 * Acts on an OwnerHolder according to passId: 0, 2 and 3 refresh, 1 rejects (EventActionRunnable 1),
 * and any other value closes.
 */
public final class ActionRunnable implements Runnable
{
	public final int passId;

	/**
	 * Must be a ViewSessionFragment.OwnerHolder, or the casts in run fail.
	 */
	public final EventActionsView.ActionListener master;

	@Override
	public void run() {
		switch (passId) {
			case 0:
				((ViewSessionFragment.OwnerHolder) master).refresh();
				break;
			case 1: {
				ViewSessionFragment.OwnerHolder handler = (ViewSessionFragment.OwnerHolder) master;
				ViewSessionFragment fragment = handler.fragment;
				fragment.runIfPermitted(new EventActionRunnable(handler, 1));
				break;
			}
			case 2:
				((ViewSessionFragment.OwnerHolder) master).refresh();
				break;
			case 3:
				((ViewSessionFragment.OwnerHolder) master).refresh();
				break;
			default:
				((ViewSessionFragment.OwnerHolder) master).close();
		}
	}

	public ActionRunnable(EventActionsView.ActionListener listener, int passId) {
		super();
		this.passId = passId;
		master = listener;
	}

}
