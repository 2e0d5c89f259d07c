/*
 * Session list for past sessions: isFuture false sorts by date descending, newest first, and makes
 * the pager load past events.
 */
package app.sessions;

import ru.dalvetix.client.R;

public class PastSessionsFragment extends SessionListFragment {

	@Override
	public final boolean isFuture() {
		return false;
	}

	@Override
	public final int getLayoutId() {
		return R.string.sessions_past;
	}

	@Override
	public final String getScreenName() {
		return "PastSessionsFragment";
	}
}
