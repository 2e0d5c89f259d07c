/*
 * Function passed to ViewUtils.applyToTextViews by ContactsFragment; it casts its argument to
 * TextView, which throws ClassCastException for any other type, and returns null.
 */
package app.customers.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TextViewNullifier extends Lambda implements Function1
{
	public static final TextViewNullifier INSTANCE = new TextViewNullifier();

	public TextViewNullifier()
	{
		super(1);
	}

	@Override
	public final Object invoke(Object widget)
	{
		TextView emptyTitle = (TextView)widget;
		return null;
	}
}
