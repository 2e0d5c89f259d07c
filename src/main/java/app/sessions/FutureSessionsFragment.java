/*
 * Session list for upcoming sessions: isFuture true sorts by date ascending and makes the pager
 * load future events.
 */
package app.sessions;

import ru.dalvetix.client.R;

public class FutureSessionsFragment extends SessionListFragment {

	@Override
	public final boolean isFuture() {
		return true;
	}

	@Override
	public final int getLayoutId() {
		return R.string.sessions_next;
	}

	@Override
	public final String getScreenName() {
		return "FutureSessionsFragment";
	}
}
