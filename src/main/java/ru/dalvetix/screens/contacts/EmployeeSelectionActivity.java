/*
 * Lists masters so one can be picked. onCreate builds a MasterAdapter whose clicks go through a
 * debounced SelectionClickListener and calls setupViews. It then subscribes to
 * SalonRepository.getEmployees for the master id in the intent, and a CallbackAdapter built from
 * this activity handles what comes back. Each row carries its Master as the view tag, so a click
 * can be traced back to the master shown.
 */
package ru.dalvetix.screens.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui5.BaseActivity;

import ime.CallbackAdapter;

import app.click3.DebouncedClickListener;

import app.ui.listeners.ImageViewHolder;

import imageloader.ImageLoader;

import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import app.dialogs.SalonRepository;

import selection.SelectionClickListener;

import app.salon.ui.ViewUtils;

/**
 * Отображает мастеров для выбора
 */
public class EmployeeSelectionActivity extends BaseActivity {
	//region FIELDS
	public static final String extraMasterId 			= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_MASTER_ID");
	public static final String extraContactId 			= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_CONTACT_ID");

	public static final String extraEmployeeName 		= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_EMPLOYEE_NAME");
	public static final String extraEmployeeAvatar 		= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_EMPLOYEE_AVATAR");

	public static final String extraEmployeeServices 	= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_EMPLOYEE_SERVICES");
	public static final String extraFilterByServiceId 	= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_FILTER_BY_SERVICE_ID");

	public static final String extraHasVaccination 		= KeyBuilder.buildWith(EmployeeSelectionActivity.class, new StringBuilder(), ".EXTRA_HAS_VACCINATION");

	public RecyclerView recyclerView;
	public MasterAdapter adapter;
	//endregion

	//region LIFECYCLE
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.contacts_chooser_employee);
		recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
		// The row listener gets this activity, and DebouncedClickListener sits in front of it to
		// filter repeated taps.
		adapter = new MasterAdapter(new DebouncedClickListener(new SelectionClickListener(this, 7)));
		recyclerView.setAdapter(adapter);

		setupViews();

		// If the intent has no master id extra, 0 is sent instead. The subscription starts after
		// the adapter is attached, so the results have a list to land in.
		subscribeWithCallback(SalonRepository.INSTANCE.getEmployees(getIntent().getIntExtra(EmployeeSelectionActivity.extraMasterId, 0)), new CallbackAdapter(this, 20));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_contact_chooser;
	}
	//endregion

	//region ADAPTER
	public static final class MasterViewHolder extends ImageViewHolder {
		public View rootView;
		public TextView masterName;
		public ImageView avatar;
		public View favoriteIcon;

		public MasterViewHolder(View itemView, View.OnClickListener clickListener) {
			super(itemView);
			this.rootView = itemView;
			itemView.setOnClickListener(clickListener);

			masterName = rootView.findViewById(R.id.master_name);
			avatar = rootView.findViewById(R.id.avatar);
			favoriteIcon = rootView.findViewById(R.id.is_favorite);
		}
	}

	public static final class MasterAdapter extends RecyclerView.Adapter {

		public View.OnClickListener clickListener;
		public ArrayList<Master> masters = new ArrayList<>();

		public MasterAdapter(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
			// Stable ids come from getItemId, which uses each master's id. This lets RecyclerView
			// keep rows matched to masters across updates, as long as the ids are unique.
			setHasStableIds(true);
		}

		@Override
		public final int getItemCount() {
			// Unlike ContactAdapter, an empty list shows no rows and no placeholder.
			return masters.size();
		}

		@Override
		public final long getItemId(int position) {
			// The master's id is widened to long to serve as the stable row id.
			return masters.get(position).id;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MasterViewHolder(ViewUtils.inflate(parent, R.layout.item_contact, parent, false), clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MasterViewHolder masterHolder = (MasterViewHolder)holder;

			Master master = masters.get(position);

			// Masters are never shown as favorites here, and hiding the icon on every bind also
			// resets recycled rows.
			masterHolder.favoriteIcon.setVisibility(View.GONE);

			// Each bind clears the view and then either loads the avatar or sets the placeholder
			// drawable, so a recycled row never keeps another master's picture.
			ImageLoader.getInstance().clear(masterHolder.avatar);
			if (!TextUtils.isEmpty(master.avatar))
				masterHolder.displayImage(master.avatar, masterHolder.avatar, master.has_vaccination_certificate);
			else
				masterHolder.avatar.setImageResource(R.drawable.ic_avatar_placeholder);

			masterHolder.masterName.setText(master.getName());
			// The tag lets the click listener find which master was tapped.
			masterHolder.rootView.setTag(master);
		}
	}
	//endregion
}
