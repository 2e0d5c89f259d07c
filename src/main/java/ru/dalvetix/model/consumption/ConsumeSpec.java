package ru.dalvetix.model.consumption;

import android.net.Uri;

/**
 * The address under which changes of the expenses are announced to their loaders.
 */
public final class ConsumeSpec {
	public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix.client.consumption/consumes");
}
