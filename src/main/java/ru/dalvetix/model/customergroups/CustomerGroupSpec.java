package ru.dalvetix.model.customergroups;

import android.net.Uri;

/**
 * The address under which changes of the customer groups are announced to their loaders.
 */
public final class CustomerGroupSpec {
	public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix.client.customergroups/groups");
}
