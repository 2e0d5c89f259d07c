/*
 * Shows marketing SMS notice templates, passed in as JSON, as a tree and opens an editor for the
 * row that is tapped, then hands the editor's result back to its own caller. onCreate turns each
 * event type into a header row, plus one row per notice when the type has several, and adds a
 * holiday partition label. TreeBuilder then groups these rows using NoticeFilter and
 * NoticeGroupRules, and the last root child, taken as the holiday partition, is sorted with
 * TypeOrder. Clicks go through handleNoticeClick, which starts NoticeEditor with request code 1,
 * and onActivityResult reacts only to that code.
 */
package app.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListSeparatorDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import repository.EventRepository;
import app.function.Predicate;
import tree.RecyclerTreeAdapter;
import tree.TreeBuilder;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import editor.NoticeEditor;

/*
 * Список уведомлений для маркетинговых смс на основе шаблонов, полученных с сервера.
 */
public final class MarketingNoticeActivity extends BaseOfflineActivity {
	
	/**
	 * Intent extra that carries the templates as a JSON string; onCreate parses it into
	 * MarketingTemplates.
	 */
	public static final String SMS_SETTINGS = MarketingNoticeActivity.class.getName()+".EXTRA_SMS_SETTINGS";
	/**
	 * Result extra holding the SmsSetting chosen in the editor; it is set in onActivityResult.
	 */
	public static final String RESULT_SELECTION = MarketingNoticeActivity.class.getName()+".RESULT_SELECTION";
	
	/**
	 * One list row in one of three shapes: a label row (label set, set null), an event header (set
	 * with index -1) or a single notice (set plus its index into date_event.notices). toString
	 * checks for these shapes in that order.
	 */
	public static final class NoticeItem {
		public MarketingTemplates.TemplateSet set;
		public String label;
		public int index = -1;
		
		public NoticeItem(final MarketingTemplates.TemplateSet a_set, final int a_index) {
			this.set = a_set;
			this.index = a_index;
		}
		
		public NoticeItem(final String a_label) {
			this.label = a_label;
		}
		
		@Override public final String toString() {
			if (label != null)
				return label;
			if (index < 0)
				return set.date_event.name;
			else
				return set.date_event.notices.get(index).name;
		}
	}
	
	/**
	 * Tree node type produced by TreeBuilder; onCreate reads its children and its data item.
	 */
	public static final class NoticeList extends TreeBuilder<NoticeItem, NoticeList> {
	}
	
	public static final class NoticeGroupRules implements TreeBuilder.NodeEquality<NoticeItem> {
		/**
		 * Decides whether right belongs under left. A label row, whose index stays -1, takes only
		 * headers (index < 0) of holiday events. An event header takes notice rows only when both
		 * point to the same date_event object, compared by reference.
		 */
		@Override public boolean matches(final NoticeItem left, final NoticeItem right) {
			// праздничные события относятся к разделу праздников
			if (right.label == null && left.label != null && (right.index < 0 || left.index >= 0)
					&& right.set.date_event.isHoliday())
				return true;
			
			// отдельные уведомления относятся к своему событию
			return right.label == null && left.label == null && right.index >= 0 && left.index < 0
					&& right.set.date_event == left.set.date_event;
		}
		
		@Override public NoticeList createNode() {
			return new NoticeList();
		}
	}
	
	public static final class TypeOrder implements Comparator<NoticeList> {
		/**
		 * Custom types come first (1000) and new-year types come last (100). All other
		 * pairs are ordered by event date.
		 */
		@Override public int compare(final NoticeList lhs, final NoticeList rhs) {
			final boolean lc = lhs.data.set.date_event.type.equals("custom");
			final boolean rc = rhs.data.set.date_event.type.equals("custom");
			final boolean ln = lhs.data.set.date_event.type.equals("new_year");
			final boolean rn = rhs.data.set.date_event.type.equals("new_year");
			// A sort uses only the sign; the two magnitudes just keep the rules apart. Example:
			// lhs custom and rhs new_year gives -1000, so lhs comes first. Two ordinary types fall
			// through to comparing their dates.
			final int r = lc != rc ? (rc ? 1000 : -1000) : ln != rn ? (ln ? 100 : -100)
					: lhs.data.set.date_event.getDate().compareTo(rhs.data.set.date_event.getDate());
			return r;
		}
	}
	
	public static final class NoticeFilter implements Predicate<NoticeItem> {
		@Override public boolean apply(final NoticeItem item) {
			// Rejects notice rows and the headers of holiday events. Label rows, whose set is
			// null, pass.
			return item.index < 0 && (item.set == null || !item.set.date_event.isHoliday());
		}
	}
	
	public static void handleNoticeClick(final MarketingNoticeActivity a_activity, final NoticeItem a_item) {
		// For a notice row, a stored template for the event type builds a fresh set, the tapped
		// notice is appended as its last entry, and the editor opens at that last index. With no
		// stored template, the row's own set is passed with its index.
		if (a_item.index >= 0) {
			// одно из множественных
			final MarketingTemplate template = EventRepository.findTemplate(a_item.set.date_event.type);
			if (template == null)
				NoticeEditor.startForResult(a_activity, a_item.set, a_item.index, 1);
			else {
				// создаем новую пачку с нужным уведомлением для правки
				final MarketingTemplates.TemplateSet set = new MarketingTemplates.TemplateSet(template, a_item.set
						.restrictions);
				template.notices.add(a_item.set.date_event.notices.get(a_item.index));
				// Request code 1 is the only code that onActivityResult handles.
				NoticeEditor.startForResult(a_activity, set, template.notices.size() - 1, 1);
			}
		} else {
			// единственное общее для данного типа
			if (a_item.set != null && a_item.set.date_event.notices.size() == 1) {
				final MarketingTemplate template = EventRepository.findTemplate(a_item.set.date_event.type);
				if (template == null)
					NoticeEditor.startForResult(a_activity, a_item.set, 0, 1);
				else {
					// создаем новую пачку с уведомлением для правки
					final MarketingTemplates.TemplateSet set = new MarketingTemplates.TemplateSet(template, a_item.set
							.restrictions);
					template.notices.add(a_item.set.date_event.notices.get(0));
					NoticeEditor.startForResult(a_activity, set, template.notices.size() - 1, 1);
				}
			}
		}
	}
	
	public RecyclerView listView;
	/**
	 * Parsed templates. They are replaced by an empty MarketingTemplates when the extra is missing
	 * or parses to null.
	 */
	public MarketingTemplates templates;
	
	public final class NoticeAdapter extends RecyclerTreeAdapter {
		
		public NoticeAdapter(RecyclerView a_attachedView, ClickListener<NoticeItem> a_listener) {
			super(a_attachedView, a_listener);
		}
		
		@Override public final View createItemView(ViewGroup a_parent, int a_type) {
			View result = super.createItemView(a_parent, a_type);
			// Hides the selection marker that the base adapter's row layout contains.
			result.findViewById(R.id.selected).setVisibility(View.GONE);
			return result;
		}
	}
	
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.marketing_add_notification));
		ensureAppStarted();
		
		setContentView(R.layout.activity_add_notification_marketing);
		listView = (RecyclerView)findViewById(R.id.list_view);
		templates = GsonCustomFactory.getGson().fromJson(getIntent().getStringExtra(SMS_SETTINGS),
				MarketingTemplates.class);
		
		if (templates == null)
			templates = new MarketingTemplates();
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		listView.setLayoutManager(manager);
		ListSeparatorDecoration decoration = new ListSeparatorDecoration(this);
		listView.addItemDecoration(decoration);
		RecyclerTreeAdapter adapter = new NoticeAdapter(listView,
				new RecyclerTreeAdapter.ClickListener<NoticeItem>() {
			@Override public void onClick(NoticeItem a_noticeItem) {
				handleNoticeClick(MarketingNoticeActivity.this, a_noticeItem);
			}
			
			// A long press does the same as a tap and reports the event as consumed.
			@Override public boolean onLongClick(NoticeItem a_noticeItem) {
				handleNoticeClick(MarketingNoticeActivity.this, a_noticeItem);
				return true;
			}
		});
		listView.setAdapter(adapter);
		final ArrayList<NoticeItem> items = new ArrayList<>();
		// Every type gets a header row with index -1. Its notices get rows only when there is more
		// than one, so a type with one notice is edited from its header. Example: a type with
		// notices [a, b] yields header, a(0), b(1).
		for (String type : templates.types.keySet()) {
			items.add(new NoticeItem(templates.types.get(type), -1));
			if (templates.types.get(type).date_event.notices.size() > 1)
				for (MarketingTemplate.Notice notice : templates.types.get(type).date_event.notices)
					items.add(new NoticeItem(templates.types.get(type), 
						templates.types.get(type).date_event.notices.indexOf(notice)));
		}
		
		// The holiday partition label is added after all event rows.
		items.add(new NoticeItem(getString(R.string.marketing_holidays_partition)));
		
		NoticeList list = (NoticeList) TreeBuilder.build(items, new NoticeFilter(), new NoticeGroupRules());
		// The last root child is treated as the holiday partition and its children are sorted; an
		// empty tree leaves nothing to sort.
		final NoticeList partition = list.children.isEmpty() ? null : list.children.get(list.children.size() - 1);
		if (partition != null)
			Collections.sort(partition.children, new TypeOrder());
		adapter.setTree(list);
		ensureAppStarted();
	}
	
	@Override public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
	
	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the editor started by handleNoticeClick uses request code 1. The chosen setting,
		// and the delete flag if present, are forwarded to this activity's caller, and the screen
		// closes.
		if (resultCode == RESULT_OK && requestCode == 1) {
			final SmsSetting selection = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
			final boolean remove = data.hasExtra(EditNotificationActivity.EXTRA_CAN_DELETE);
			final Intent sintent = new Intent();
			sintent.putExtra(RESULT_SELECTION, selection);
			if (remove)
				sintent.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
			setResult(RESULT_OK, sintent);
			finish();
		}
	}
}
