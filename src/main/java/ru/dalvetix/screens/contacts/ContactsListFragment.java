/*
 * Base fragment for contact lists. Subclasses decide through isFavoritesOnly whether it shows only
 * favorites or all contacts of the current customer, and they supply the empty-list text.
 * onViewCreated wires the RecyclerView to a ContactAdapter and loads the data. onViewReady loads
 * it again, and pull-to-refresh goes through a listener built with this fragment. ContactAdapter
 * keeps its own copy of the list and shows one placeholder row when that list is empty;
 * ContactSelectionActivity also uses it.
 */
package ru.dalvetix.screens.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui5.BaseFragment;

import app.click3.DebouncedClickListener;

import dispatch.ClickDispatcher;

import app.ui.listeners.ImageViewHolder;

import imageloader.ImageLoader;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import app.menu.ContactsFragment;

import app.salon.ui.ViewUtils;

//region ABSTRACT LIST FRAGMENT
public abstract class ContactsListFragment extends BaseFragment {
	//region FIELDS
	public static final int DEFAULT_REQUEST_CODE = 0;

	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;

	public ContactAdapter adapter;
	//endregion

	//region LIFECYCLE
	@Override
	public final int getLayoutRes() {
		return R.layout.fragment_contacts_list;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = view.findViewById(R.id.recycler);
		refreshLayout = view.findViewById(R.id.pull_to_refresh);

		// Clicks pass through DebouncedClickListener before reaching ClickDispatcher. Each contact
		// row carries its Contact as the view tag, set in onBindViewHolder, so the handler can
		// tell which row was tapped.
		adapter = new ContactAdapter(new DebouncedClickListener(new ClickDispatcher(this, 5)), getEmptyMessage());
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		// Loads right away; onViewReady calls loadContacts again, so both paths show data read at
		// that moment.
		loadContacts();

		refreshLayout.setOnRefreshListener(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 12));
	}

	@Override
	public final void onViewReady() {
		loadContacts();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Results for requests started from a fragment can arrive with extra bits above the
			// low 16. Masking keeps only the fragment's own code, which 4580 fits within.
			switch (requestCode & 0xFFFF) {
				case 4580:
					// The cast assumes any parent is a ContactsFragment. With no parent, the tab
					// refresh is skipped.
					ContactsFragment parent = (ContactsFragment) getParentFragment();
					if (parent != null) {
						parent.refreshTabs();
					}
					break;
			}
		}
	}
	//endregion

	//region CONTENT
	public final void loadContacts() {
		// The customer id is read at call time, so a reload after switching customers shows the
		// new customer's contacts.
		if (isFavoritesOnly()) {
			adapter.setContacts(EventRepository.getFavoriteContacts(GlobalData.getInstance().getCurrentCustomerId()));
		} else {
			adapter.setContacts(EventRepository.getAllContacts(GlobalData.getInstance().getCurrentCustomerId()));
		}
	}
	//endregion

	//region ABSTRACT
	public abstract boolean isFavoritesOnly();

	public abstract String getEmptyMessage();
	//endregion

	//region ADAPTER
	public static final class ContactViewHolder extends ImageViewHolder {
		/**
		 * rootView is the whole row. It gets the click listener and holds the bound Contact as its
		 * tag.
		 */
		public View rootView;
		public TextView contactName;
		public ImageView avatar;
		public View favoriteIcon;

		public ContactViewHolder(View itemView, View.OnClickListener clickListener) {
			super(itemView);
			this.rootView = itemView;
			itemView.setOnClickListener(clickListener);

			contactName = rootView.findViewById(R.id.master_name);
			avatar = rootView.findViewById(R.id.avatar);
			favoriteIcon = rootView.findViewById(R.id.is_favorite);
		}
	}

	public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(View itemView, String emptyMessage) {
			super(itemView);
			TextView textView = itemView.findViewById(com.facebook.R.id.message);
			textView.setText(emptyMessage);
		}
	}

	public static final class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public View.OnClickListener clickListener;
		public String emptyMessage;
		public ArrayList<Contact> contacts = new ArrayList<>();

		public ContactAdapter(View.OnClickListener clickListener, String emptyMessage) {
			this.clickListener = clickListener;
			this.emptyMessage = emptyMessage;
		}

		/**
		 * Copies the items into the adapter's own list, so later changes to the caller's list
		 * don't change the rows until setContacts is called again.
		 */
		public final void setContacts(List<Contact> contacts) {
			this.contacts.clear();
			this.contacts.addAll(contacts);
			notifyDataSetChanged();
		}

		@Override
		public final int getItemCount() {
			// An empty list still yields one item, the placeholder built with emptyMessage. Three
			// contacts give a count of three, with no placeholder.
			return contacts.isEmpty() ? 1 : contacts.size();
		}

		@Override
		public final int getItemViewType(int position) {
			// Type 0 is the placeholder and type 1 is a contact row. onCreateViewHolder chooses by
			// checking the list itself, which gives the same split because both read the same
			// state.
			return contacts.isEmpty() ? 0 : 1;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (contacts.isEmpty())
				return new EmptyViewHolder(ViewUtils.inflate(parent, R.layout.list_item_empty_contacts, parent, false), emptyMessage);

			return new ContactViewHolder(ViewUtils.inflate(parent, R.layout.item_contact, parent, false), clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The placeholder row has nothing to bind, so only ContactViewHolder rows continue.
			if (!(holder instanceof ContactViewHolder))
				return;

			ContactViewHolder contactHolder = (ContactViewHolder)holder;

			Contact contact = contacts.get(position);

			contactHolder.favoriteIcon.setVisibility(contact.isFavorite() ? View.VISIBLE : View.GONE);

			// Clearing first stops a recycled row from keeping the previous contact's avatar when
			// this contact has none.
			ImageLoader.getInstance().clear(contactHolder.avatar);
			if (!TextUtils.isEmpty(contact.avatar))
				contactHolder.displayImage(contact.avatar, contactHolder.avatar, contact.has_vaccination_certificate);

			contactHolder.contactName.setText(contact.getName());
			// The tag lets the shared click listener find which contact was tapped.
			contactHolder.rootView.setTag(contact);
		}
	}
	//endregion
}
//endregion
