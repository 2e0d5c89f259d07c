/*
 * Row holder for a create action: the constructor flag shows or removes the create view, which is
 * styled with ViewUtils.applyStyle and sends clicks to a ClickDispatcher bound to the row with
 * code 7.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ui.ClickDispatcher;

public final class CreateButtonHolder extends BaseHolder {

	public static final int VIEW_TYPE_CREATE = 0;

	public CreateButtonHolder(View itemView, boolean showButton) {
		super(itemView);
		TextView create = itemView.findViewById(R.id.create);
		// GONE takes the view out of layout entirely, so a hidden button leaves no empty gap in
		// the row.
		create.setVisibility(showButton ? View.VISIBLE : View.GONE);
		ViewUtils.applyStyle(null, create);
		create.setOnClickListener(new ClickDispatcher(itemView, 7));
	}

}
