/*
 * Shows the customer contact list and lets the user switch between fixed filters and customer
 * groups, search, select contacts and open or create a contact. A ContactsPresenter loads contacts
 * for the current filter and query and passes them through a callback to submitContacts.
 * submitContacts refills the adapter's SortedList and toggles the empty view, the button layout
 * and the hint. Choosing a filter swaps the presenter through replaceLoader, which carries the
 * search text over, and each edit in the search field goes to the current presenter. onCreateView
 * must run before any load result or adapter callback arrives, because those paths read binding,
 * actionsController and hintController, which throw while unset. onActivityResult folds results
 * from launched screens back in, either patching one row or reloading the list and the groups.
 */
package app.customers.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.invite.ContactListHintController;
import app.contacts.invite.ContactSelectionPanel;

import bindings.ContactsFragmentBinding;
import bindings.EmptyContactsBinding;
import bindings.ListOptionsBinder;

import handlers.AddManuallyClickListener;

import app.changes.EntityChangeStore;

import clicks.ActionClickListener;

import app.contacts3.ContactItem;
import app.contacts3.ContactsAdapter;

import app.contacts.edit.CustomerEditActivity;

import app.booking.ActionDispatcher;

import app.paywall.control.FeatureGate;

import app.kotlin.ViewUtils;

import items.ContactItemBinding;

import java.util.ArrayList;
import java.util.List;

import listeners.ClickDispatcher;

import app.dialog.ContactPickerLauncher;

import app.contacts2.AllContactsPresenter;
import app.contacts2.BlockedContactsPresenter;
import app.contacts2.ContactsPresenter;
import app.contacts2.MPContactsPresenter;
import app.contacts2.PassiveContactsPresenter;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactSelectionHelper;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import runnables.activityLaunchRunnable2;

import runtime.SearchTextState;

import app.session.DispatchRunnable;

import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;

import androidx.viewbinding.ViewBindings;

/**
 * Lists contacts with group filters, search and selection.
 */
public final class ContactsFragment extends Fragment
		implements AddCustomersDialogFragment.DialogActionListener
{
	public static final class ContactViewHolder extends RecyclerView.ViewHolder
	{
		public final ContactItemBinding binding;

		/**
		 * Uses the binding's root as the row view and sets the title typeface to null.
		 */
		public ContactViewHolder(ContactItemBinding binding)
		{
			super( (LinearLayout)binding.root );
			this.binding = binding;
			((TextView)binding.title).setTypeface( null );
		}
	}

	public static final Companion Companion = new Companion();
	/**
	 * Created at the end of onCreateView; read through getActionsController, which throws while it
	 * is still null.
	 */
	public ContactSelectionPanel actionsController;

	/**
	 * Built with the READ_CONTACTS permission, request code 9843 and the runnable made in the
	 * constructor; onConfirm starts it and onRequestPermissionsResult passes the answer back to
	 * it.
	 */
	public final BaseOfflineActivity.PermissionRequest permissionRequester;
	public final ContactsAdapter contactsAdapter;
	/**
	 * Swapped only through replaceLoader, so the old presenter is released and its query moves to
	 * the new one.
	 */
	public ContactsPresenter contactsLoader;
	public ContactListHintController hintController;
	public ContactsFragmentBinding binding;
	/**
	 * Null while a fixed filter (selector index 0 to 3) is chosen; otherwise set to the group of
	 * the selected entry.
	 */
	public CustomerGroup selectedGroup;
	public int selectedFilterIndex;

	public ContactsFragment()
	{
		ActivityLaunchRunnable onGranted = new ActivityLaunchRunnable(this,0);
		this.permissionRequester = new BaseOfflineActivity.PermissionRequest( "android.permission.READ_CONTACTS",onGranted,9843 );

		// Every callback hides the keyboard through getBinding(), so adapter events must not
		// arrive before onCreateView has set the binding.
		ContactsAdapter.Listener listener = new ContactsAdapter.Listener()
		{
			@Override
			public void onContactSelected(ContactItem contactItem)
			{
				AppUtils.hideKeyboard( getActivity(),getBinding().search );
				getActionsController().updateConfirmEnabled();
			}

			@Override
			public void onSelectionModeChanged(boolean gg)
			{
				AppUtils.hideKeyboard( getActivity(),getBinding().search );
				ContactSelectionPanel panel = getActionsController();
				// Indexes 0 to 3 are the fixed filters handled in onItemSelected, so an index
				// above 3 is treated as a group filter when the buttons are set up.
				boolean groupFilter = selectedFilterIndex > 3;
				panel.setupButtons( groupFilter,gg,selectedGroup );
			}

			@Override
			public void onContactClick(Contact cc)
			{
				AppUtils.hideKeyboard( getActivity(),getBinding().search );
				// Request code 4921 is matched in onActivityResult, which then patches or removes
				// this contact's row.
				ContactPickerLauncher.Companion.launch( ContactsFragment.this,cc,4921 );
			}
		};
		ContactsAdapter aa = contactsAdapter = new ContactsAdapter();
		aa.listener = listener;
		aa.selectionEnabled = true;
		aa.showFooter = true;
		aa.sortAscending = true;
		aa.showSelection = true;

		ContactsLoadCallback host = new ContactsLoadCallback( this,0 );
		// The first presenter only starts loading when onCreateView calls reload with an empty
		// query.
		contactsLoader = new AllContactsPresenter( this,host );
	}

	/**
	 * Moves the search text from the current presenter to the replacement. For example, if "ann"
	 * is typed and the Blocked filter is picked, the new presenter gets query "ann" and reloads.
	 */
	public static final void replaceLoader(ContactsFragment fragment, ContactsPresenter loader)
	{
		ContactsPresenter previous = fragment.contactsLoader;
		String filter = previous.query;
		// The query is read before release so the old presenter's state is not needed afterwards.
		previous.release();
		fragment.contactsLoader = loader;
		ViewUtils.requireValue( filter,"filter" );
		// While detached, the new presenter keeps its own default query and is not reloaded.
		if ( fragment.getActivity() != null )
		{
			loader = fragment.contactsLoader;
			loader.query = filter;
			loader.reload();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode,resultCode,data );
		ContactListHintController ch = hintController;
		if ( ch == null )
		{
			ViewUtils.throwUninitialized("hintControlled");
			throw null;
		}
		// An OK result (-1) for request 4546 re-runs the hint check; the request then still falls
		// into the reload branch below.
		if ( resultCode == -1 && requestCode == 4546 )
		{
			ch.showHintIfNeeded( ch.fragment );
		}
		// Only a positive contact_id from request 4921 patches a single row. An id of 0 ends the
		// method without reloading.
		if ( requestCode == 4921 && resultCode == -1 && data != null && data.hasExtra( "contact_id" ) )
		{
			int contactId = data.getIntExtra( "contact_id",0 );
			if ( contactId != 0 )
			{
				// Linear scan for the row whose contact id matches; rows with a null contact are
				// skipped, and the index ends at size() when nothing matches.
				int existingIndex = 0;
				while ( true )
				{
					ContactsAdapter hh = this.contactsAdapter;
					SortedList<ContactItem> cc = hh.contacts;
					if ( existingIndex >= cc.size() )
					{
						break;
					}
					if ( cc.get( existingIndex ).contact != null && hh.contacts.get( existingIndex ).contact.id == contactId )
					{
						break;
					}
					existingIndex = existingIndex + 1;
				}
				// No matching row means nothing changes and the method returns.
				if ( existingIndex < this.contactsAdapter.contacts.size() )
				{
					// The row is updated only when the repository still has the contact and
					// fromContactList is true; the Boolean is checked before unboxing.
					Contact ell = EventRepository.findContact( contactId );
					if ( ell != null )
					{
						Boolean fromContactList = ell.getFromContactList();
						ViewUtils.requireValue( fromContactList,"contact.fromContactList" );
						if ( fromContactList )
						{
							Contact replacement = EntityChangeStore.resolveChange( ell.id,ell );
							ContactsAdapter ff = this.contactsAdapter;
							SortedList<ContactItem> gg = ff.contacts;
							ContactItem replacementItem = new ContactItem( replacement,false );
							// Replaced in place, or moved when its sort position changed.
							gg.updateItemAt( existingIndex,replacementItem );
							ff.notifyItemChanged( existingIndex );
							return;
						}
					}
					// Reached when the contact is gone from the repository or not from the contact
					// list, so its row is dropped.
					SortedList<ContactItem> hhh = this.contactsAdapter.contacts;
					hhh.removeItemAt( existingIndex );
				}
				// Returning here skips the reload and group refresh of the other branch.
				return;
			}
		}
		else
		{
			// Any other OK result, including from CustomerEditActivity, leaves selection mode and
			// reloads the list, so a client added there shows. Groups are also refreshed after a
			// 9392 result whatever its result code.
			if ( resultCode == -1 )
			{
				contactsAdapter.selectionMode = false;
				contactsLoader.reload();
			}
			else if ( requestCode != 9392 )
			{
				return;
			}
			getBinding().filterType.reloadGroups();
		}
	}

	public static final class Companion
	{
		public Companion()
		{
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The passed inflater is only checked; the layout is inflated with the activity's
		// inflater, so an activity must be attached.
		ViewUtils.requireParameter(inflater, "inflater");
		Activity activity = this.getActivity();
		ViewUtils.requireNotNull(activity);
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View rootView = layoutInflater.inflate(R.layout.fragment_db_contacts, container, false);

		int missingId;
		// Each required view is looked up in turn; the first one missing stores its id in
		// missingId and leads to a NullPointerException that names the resource.
		bindViews: {
			Button addButton = (Button) ViewBindings.findChildViewById(rootView, com.facebook.R.id.add);
			if (addButton == null) {
				missingId = com.facebook.R.id.add;
				break bindViews;
			}

			LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.button_layout);
			if (buttonLayout != null) {
				ImageView dbMenuButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.db_menu);
				if (dbMenuButton != null) {
					GroupsListSelectorView filterTypeSpinner = (GroupsListSelectorView) ViewBindings.findChildViewById(rootView, R.id.filter_type);
					if (filterTypeSpinner != null) {
						LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.header_layout);
						if (headerLayout != null) {
							LinearLayout hostLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.host_layout);
							if (hostLayout != null) {
								RecyclerView contactList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.list);
								if (contactList != null) {
									View emptyViewRoot = ViewBindings.findChildViewById(rootView, R.id.list_empty_view);
									if (emptyViewRoot != null) {
										// Children of the empty view; if one is missing, the
										// exception is thrown below using the empty view's
										// resources.
										Button addCustomerButton = (Button) ViewBindings.findChildViewById(emptyViewRoot, R.id.add_manually);
										if (addCustomerButton != null) {
											LinearLayout emptyViewLayout = (LinearLayout) emptyViewRoot;
											Button exportButton = (Button) ViewBindings.findChildViewById(emptyViewRoot, R.id.export);
											if (exportButton != null) {
												ImageView emptyViewImage = (ImageView) ViewBindings.findChildViewById(emptyViewRoot, com.facebook.R.id.image);
												if (emptyViewImage != null) {
													TextView emptyViewText = (TextView) ViewBindings.findChildViewById(emptyViewRoot, com.facebook.R.id.text);
													if (emptyViewText != null) {
														TextView emptyViewTitle = (TextView) ViewBindings.findChildViewById(emptyViewRoot, com.facebook.R.id.title);
														if (emptyViewTitle != null) {
															EmptyContactsBinding emptyViewBinding = new EmptyContactsBinding(addCustomerButton, emptyViewLayout, exportButton, emptyViewText, emptyViewTitle);

															View listOptionsLayoutRoot = ViewBindings.findChildViewById(rootView, R.id.list_options_layout);
															if (listOptionsLayoutRoot != null) {
																// The list options layout must exist and is bound
																// here, but it is not kept in the fragment binding.
																ListOptionsBinder.bind(listOptionsLayoutRoot);

																ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, com.facebook.R.id.progress_bar);
																if (progressBar != null) {
																	EditTextDrawableClickable searchEditText = (EditTextDrawableClickable) ViewBindings.findChildViewById(rootView, R.id.search);
																	if (searchEditText != null) {
																		// The second and third buttons, like add and
																		// db_menu, are only required to exist and are not
																		// stored.
																		Button secondButton = (Button) ViewBindings.findChildViewById(rootView, R.id.second);
																		if (secondButton != null) {
																			Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, R.id.third);
																			if (thirdButton != null) {

																				// From here on getBinding() returns instead of
																				// throwing.
																				this.binding = new ContactsFragmentBinding((FrameLayout) rootView, buttonLayout, filterTypeSpinner, headerLayout, hostLayout, contactList, emptyViewBinding, progressBar, searchEditText);

																				// Must exist before the first submitContacts call,
																				// which throws if the hint controller is still null.
																				this.hintController = new ContactListHintController();

																				// INVISIBLE (4) hides the header but keeps its space
																				// in the layout.
																				getBinding().headerLayout.setVisibility(4);

																				getBinding().filterType.setSelectedListener(new GroupsListSelectorView.SelectionListener() {

																					@Override
																					public void onItemSelected(GroupsListSelectorView.GroupItem item, int index) {
																						ViewUtils.requireParameter(item, "item");
																						// Selections that arrive while detached are ignored,
																						// leaving the filter state unchanged.
																						if (getActivity() != null) {
																							// The earlier index is passed to the runnable given
																							// to the feature gate for group entries.
																							int prevIndex = selectedFilterIndex;
																							selectedFilterIndex = index;
																							selectedGroup = item.group;
																							// A null group means a fixed filter picked by index.
																							// A group entry goes through the contact_groups
																							// feature gate, with the runnables built in the else
																							// branch.
																							if (selectedGroup == null) {
																								if (index == 0) {
																									// Indexes 0 and 2 both use ContactsLoadCallback,
																									// with modes 1 and 0; both modes deliver the list
																									// the same way.
																									ContactsLoadCallback host = new ContactsLoadCallback( ContactsFragment.this,1 );
																									replaceLoader( ContactsFragment.this,new AllContactsPresenter( ContactsFragment.this,host ) );
																								}
																								else if (index == 1) {
																									ProgressBar progressBar1 = getBinding().progressBar;
																									MPContactsPresenter loaderMp = new MPContactsPresenter(ContactsFragment.this, progressBar1, new ActionDispatcher(ContactsFragment.this,24));
																									replaceLoader(ContactsFragment.this, loaderMp);

																								}
																								else if (index == 2) {
																									ProgressBar progressBar2 = getBinding().progressBar;
																									ContactsLoadCallback callback = new ContactsLoadCallback( ContactsFragment.this,0 );
																									replaceLoader( ContactsFragment.this,new BlockedContactsPresenter( ContactsFragment.this,progressBar2,callback ) );

																								}
																								else if ( index == 3) {
																									ProgressBar progressBar3 = getBinding().progressBar;
																									SearchFieldListener listener = new SearchFieldListener( ContactsFragment.this );
																									replaceLoader( ContactsFragment.this,new PassiveContactsPresenter( ContactsFragment.this,progressBar3,listener ) );
																								}

																								// Runs for any entry without a group, including an
																								// index above 3 that replaced no presenter.
																								getActionsController().setupButtons(false, isSelectionMode(), selectedGroup);
																								// In selection mode, row selection is switched off
																								// and the adapter's selectionMode copies the
																								// argument flag.
																								if (isSelectionMode()) {
																									contactsAdapter.selectionEnabled = false;
																								}
																								contactsAdapter.selectionMode = isSelectionMode();
																							}
																							else
																								FeatureGate.gate.checkFragmentFeature(
																										ContactsFragment.this,
																										"contact_groups",
																										new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(ContactsFragment.this, item, 16),
																										new activityLaunchRunnable2(ContactsFragment.this, prevIndex, 2)
																								);

																							// Runs after either branch, so an adapter already in
																							// selection mode gets onInviteClick on every filter
																							// change.
																							ContactsAdapter adapter = contactsAdapter;
																							if (adapter.selectionMode) {
																								adapter.onInviteClick();
																							}

																							AppUtils.hideKeyboard(ContactsFragment.this.getActivity(), ContactsFragment.this.getBinding().search);
																						}

																					}

																					@Override
																					public void onAddRequested() {
																						// Adding a group is also gated, behind
																						// checkContactGroups.
																						FeatureGate.FeatureGateImpl gate = FeatureGate.gate;
																						gate.checkContactGroups(ContactsFragment.this, new ActivityLaunchRunnable(ContactsFragment.this,1));
																					}
																				});


																				getBinding().list.setVisibility(4);
																				// reverseLayout is true, so adapter position 0 is
																				// drawn at the bottom of the list.
																				getBinding().list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
																				getBinding().list.setAdapter(contactsAdapter);

																				// Keeps the previous text length so the icons change
																				// only when the field goes between empty and
																				// non-empty.
																				SearchTextState searchTextState = new SearchTextState();
																				getBinding().search.addTextChangedListener(new TextWatcher() {
																					@Override
																					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
																					}

																					@Override
																					public void onTextChanged(CharSequence s, int start, int before, int count) {
																					}

																					@Override
																					public void afterTextChanged(Editable s) {
																						// Every edit re-filters through the current
																						// presenter, so after replaceLoader the new
																						// presenter receives the edits.
																						contactsLoader.applyFilter(String.valueOf(s));

																						if (s != null) {
																							int currentLength = s.length();
																							// For example, typing "a" in an empty field (0 to 1)
																							// adds the clear icon at the end, "ab" (1 to 2)
																							// changes nothing, and clearing it (1 to 0) removes
																							// the icon.
																							if ((searchTextState.length == 0 && currentLength > 0) || (searchTextState.length > 0 && currentLength == 0)) {
																								getBinding().search.setCompoundDrawablesWithIntrinsicBounds(
																										R.drawable.ic_db_contact_search,
																										0,
																										s.length() > 0 ? R.drawable.ic_dash_profile_clear : 0,
																										0);
																							}
																							searchTextState.length = currentLength;
																						}
																					}
																				});
																				getBinding().search.setDrawableClickListener(new SearchFieldListener(this));

																				getBinding().hostLayout.setOnClickListener(new ClickDispatcher(this, 6));
																				// First load, with an empty query; its result comes
																				// back through the constructor's callback into
																				// submitContacts.
																				if (getActivity() != null) {
																					ContactsPresenter loaderAll = this.contactsLoader;
																					loaderAll.query = "";
																					loaderAll.reload();
																				}

																				// GONE (8) until submitContacts decides between the
																				// list and the empty view.
																				getBinding().emptyView.rootView.setVisibility(8);

																				getBinding().emptyView.addManually.setOnClickListener(new ActionClickListener(this,4));

																				getBinding().emptyView.export.setOnClickListener(new AddManuallyClickListener(this,17));

																				ViewUtils.applyToTextViews(getBinding().rootView, TextViewNullifier.INSTANCE);

																				// Built last, after the adapter is attached. Adapter
																				// callbacks and submitContacts call
																				// getActionsController, which throws before this
																				// line.
																				this.actionsController = new ContactSelectionPanel(this, getBinding().rootView, contactsAdapter);

																				getActionsController().setupButtons(false, false, this.selectedGroup);

																				return getBinding().rootView;
																			} else {
																				missingId = R.id.third;
																			}
																		} else {
																			missingId = R.id.second;
																		}
																	} else {
																		missingId = R.id.search;
																	}
																} else {
																	missingId = com.facebook.R.id.progress_bar;
																}
															} else {
																missingId = R.id.list_options_layout;
															}
															// Reached when a view from list_options_layout
															// through third is missing.
															break bindViews;
														} else {
															missingId = com.facebook.R.id.title;
														}
													} else {
														missingId = com.facebook.R.id.text;
													}
												} else {
													missingId = com.facebook.R.id.image;
												}
											} else {
												missingId = R.id.export;
											}
										} else {
											missingId = R.id.add_manually;
										}
										String resourceName = emptyViewRoot.getResources().getResourceName(missingId);
										throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
									} else {
										missingId = R.id.list_empty_view;
									}
								} else {
									missingId = R.id.list;
								}
							} else {
								missingId = R.id.host_layout;
							}
						} else {
							missingId = R.id.header_layout;
						}
					} else {
						missingId = R.id.filter_type;
					}
				} else {
					missingId = R.id.db_menu;
				}
			} else {
				missingId = R.id.button_layout;
			}
		}

		// Thrown for views looked up directly in the root before the empty view's children.
		String resourceName = rootView.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Replaces every row with the delivered contacts. The second list goes to
	 * ContactSelectionHelper, which maps each contact to a ContactItem.
	 */
	public final void submitContacts(List<? extends Contact> list, List<Integer> list2)
	{
		ContactsAdapter cc = contactsAdapter;
		// Batching makes clear and addAll reach the adapter as one set of change events.
		cc.contacts.beginBatchedUpdates();
		cc.contacts.clear();

		ContactSelectionHelper aa = new ContactSelectionHelper( list2,2 );
		cc.contacts.addAll( AppUtils.mapList( list,aa ) );
		cc.contacts.endBatchedUpdates();

		// The footer sits after the last contact, so with 5 contacts it is redrawn at position 5.
		if (cc.showFooter) {
			cc.notifyItemChanged(cc.contacts.size());
		}

		// These are reset to visible first so a previous group-empty state does not carry over.
		getBinding().emptyView.export.setVisibility(0);
		getBinding().emptyView.addManually.setVisibility(0);
		getBinding().emptyView.text.setVisibility(0);

		// Empty list with a group: the button layout stays visible and only the empty title shows.
		// Empty list without a group: the button layout is hidden and the empty view shows its
		// text and both buttons.
		if (list.isEmpty()) {
			View listHeader;
			if (selectedGroup != null) {
				getBinding().buttonLayout.setVisibility(0);
				getBinding().emptyView.export.setVisibility(8);
				getBinding().emptyView.addManually.setVisibility(8);
				listHeader = getBinding().emptyView.text;
			} else {
				listHeader = getBinding().buttonLayout;
			}
			listHeader.setVisibility(8);
			getBinding().emptyView.rootView.setVisibility(0);
			getBinding().list.setVisibility(8);
		} else {
			getBinding().emptyView.rootView.setVisibility(8);
			getBinding().buttonLayout.setVisibility(0);
			// A non-empty list hides the empty view and leaves the next step to a runnable posted
			// on the list.
			getBinding().list.post(new DispatchRunnable(this,10));
		}


		// The confirm button state is recomputed after each delivery.
		this.getActionsController().updateConfirmEnabled();
		ContactListHintController hint = hintController;
		if (hint != null)
		{
			hint.contacts.clear();
			hint.contacts.addAll(list);
			// The hint list is refreshed every time, but showHintIfNeeded runs here only on the
			// first delivery; later runs come from request 4546.
			if (!hint.hintShown)
			{
				hint.hintShown = true;
				hint.showHintIfNeeded(this);
			}
			return;
		}
		ViewUtils.throwUninitialized("hintControlled");
		throw null;
	}

	/**
	 * Entry point for presenter callbacks, which supply no second list, so an empty one is passed.
	 */
	public static void submitContactsList(ContactsFragment fragment, List list)
	{
		fragment.submitContacts(list, new ArrayList<>());
	}

	@Override
	public final void onConfirm()
	{
		// Called from the add-customers dialog; runs or requests through the READ_CONTACTS
		// requester.
		permissionRequester.runOrRequest(this);
	}

	@Override
	public final void onCancel()
	{
		// Request code 49245 matches none of the specific branches, so an OK result leaves
		// selection mode and reloads the list and groups.
		startActivityForResult(new Intent(this.getActivity(),CustomerEditActivity.class), 49245);
	}

	public final ContactSelectionPanel getActionsController()
	{
		ContactSelectionPanel contactSelectionPanel = this.actionsController;
		if (contactSelectionPanel != null) {
			return contactSelectionPanel;
		}
		ViewUtils.throwUninitialized("actionsController");
		throw null;
	}

	public final ContactsFragmentBinding getBinding()
	{
		ContactsFragmentBinding contactsFragmentBinding = this.binding;
		if (contactsFragmentBinding != null) {
			return contactsFragmentBinding;
		}
		ViewUtils.throwUninitialized("binding");
		throw null;
	}

	public final boolean isSelectionMode()
	{
		// Only the presence of the selection_mode key is checked, so a stored false still returns
		// true.
		if (getArguments() != null) {
			BaseBundle arguments = getArguments();
			ViewUtils.requireNotNull(arguments);
			if (arguments.containsKey("selection_mode")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		ViewUtils.requireParameter(permissions,"permissions");
		ViewUtils.requireParameter(grantResults,"grantResults");
		// Permission results go to the requester built in the constructor, which knows its own
		// code 9843.
		this.permissionRequester.handlePermissionResult( requestCode,permissions,grantResults );
	}
}
