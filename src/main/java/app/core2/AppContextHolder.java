package app.core2;

import android.content.Context;

public final class AppContextHolder {
	public static AppContextHolder instance;

	/**
	 * Always throws NullPointerException, so nothing after a call to it runs.
	 */
	public void attachContext(final Context context) {
		throw new NullPointerException();
	}

	public void reset() {
		throw new NullPointerException();
	}
}
