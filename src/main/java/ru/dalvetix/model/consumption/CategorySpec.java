package ru.dalvetix.model.consumption;

import android.net.Uri;

/**
 * The address under which changes of the expense categories are announced to their loaders.
 */
public final class CategorySpec {
	public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix.client.consumption/categories");
}
