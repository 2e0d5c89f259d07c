package app.core2;

import android.content.Context;

/**
 * Holds the application's context, handed over by a screen (the marketing tools, as they close).
 */
public final class AppContextHolder {
	public static final AppContextHolder instance = new AppContextHolder();

	public Context context;

	public void attachContext(final Context context) {
		this.context = context.getApplicationContext();
	}

	public void reset() {
		context = null;
	}
}
