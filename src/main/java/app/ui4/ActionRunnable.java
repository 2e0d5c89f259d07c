package app.ui4;

import ru.dalvetix.view.EventActionsView;

/**
 * Acts on an ActionHandler according to passId: 0, 2 and 3 refresh, 1 runs ActionTask with pass 1,
 * and any other value closes.
 */
public final class ActionRunnable implements Runnable
{
	public final int passId;

	/**
	 * Must be an EventDetailsFragment.ActionHandler, or the casts in run fail.
	 */
	public final EventActionsView.ActionListener master;

	@Override
	public void run() {
		switch (passId) {
			case 0:
				((EventDetailsFragment.ActionHandler) master).refresh();
				break;
			case 1: {
				EventDetailsFragment.ActionHandler handler = (EventDetailsFragment.ActionHandler) master;
				EventDetailsFragment fragment = handler.getFragment();
				fragment.runAction(new ActionTask(handler, 1));
				break;
			}
			case 2:
				((EventDetailsFragment.ActionHandler) master).refresh();
				break;
			case 3:
				((EventDetailsFragment.ActionHandler) master).refresh();
				break;
			default:
				((EventDetailsFragment.ActionHandler) master).close();
		}
	}

	public ActionRunnable(EventActionsView.ActionListener listener, int passId) {
		super();
		this.passId = passId;
		master = listener;
	}

}
