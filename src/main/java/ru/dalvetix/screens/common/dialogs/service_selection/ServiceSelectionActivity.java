/*
 * Lets the user tick any number of services in a tree of groups and services, then confirm. The
 * ticked services are held in a ListStateProperty that is registered with addHandler before
 * super.onCreate, and they are seeded from the intent. populateAdapter builds a ServiceTreeNode
 * tree from the profession groups and the offered services, and flattens the visible nodes into
 * ServiceAdapter.rows. The groups come from EventRepository when it already has them, or else from
 * a SalonRepository subscription. Expanding or collapsing a group rebuilds rows and notifies only
 * the changed range. When a day is passed in, service rows also show the discount for that day and
 * slot.
 */
package ru.dalvetix.screens.common.dialogs.service_selection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.list.DividerItemDecoration;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;


import ru.dalvetix.client.R;
import ru.dalvetix.model.DateInterval;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

import app.ui5.BaseActivity;


import listeners.ClickDispatcher;

import app.click3.DebouncedClickListener;

import app.state.ListStateProperty;

import app.servicetree.ServiceTreeNode;

import app.servicetree.ServiceSelectionNode;

import app.servicetree.RecyclerScrollTask;

import app.dialogs.SalonRepository;

import app.salon.ui.ViewUtils;

import services.ServiceRow;

import repository.EventRepository;

import config.AppConfig;

import predicates.GroupPredicates;

import keys.KeyBuilder;

public class ServiceSelectionActivity extends BaseActivity {
    /**
     * keyDay and keySlot are read from the intent only when present; start does not put them.
     */
    public static final String extraServices = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".EXTRA_SERVICES");
    public static final String extraMasterKinds = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".EXTRA_MASTER_KINDS");
    public static final String extraServicesSelected = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".EXTRA_SERVICES_SELECTED");
    public static final String keyServicesSelected = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".KEY_SERVICES_SELECTED");
    public static final String keyDay = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".KEY_DAY");
    public static final String keySlot = KeyBuilder.build(ServiceSelectionActivity.class, new StringBuilder(), ".KEY_SLOT");
    public RecyclerView recyclerView;
    public ArrayList<Service> services;
    public Date day;
    public float slot;
    public ListStateProperty selection;

    /**
     * Services and selected services go in as parcelable lists and kinds as a Serializable extra.
     * The result comes back to the calling activity with requestCode.
     */
    public static void start(Activity activity, ArrayList<Service> services, ArrayList<Service> selected, ArrayList<MasterKind> kinds, int requestCode) {
        Intent intent = new Intent(activity, ServiceSelectionActivity.class);
        intent.putParcelableArrayListExtra(extraServices, services);
        intent.putParcelableArrayListExtra(extraServicesSelected, selected);
        intent.putExtra(extraMasterKinds, kinds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_selection;
    }

    /**
     * Returns the live list held by the state property; the checkboxes are compared against it
     * with contains, which relies on Service.equals.
     */
    public ArrayList<Service> getSelectedServices() {
        return (ArrayList<Service>) selection.value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The selection must exist and be registered before super.onCreate runs.
        selection = new ListStateProperty(keyServicesSelected, getIntent().getParcelableArrayListExtra(extraServicesSelected));
        addHandler(selection);
        super.onCreate(savedInstanceState);

        // A group id of 0 is replaced with 168 in the selected list and, below, in the offered
        // list, so both lists use the same id for such services.
        for (Service s : (ArrayList<Service>) selection.value) {
            if (s.getGroupId() == 0)
                s.setGroupId(168);
        }

        services = getIntent().getParcelableArrayListExtra(extraServices);

        for (Service s : services) {
            if (s.getGroupId() == 0)
                s.setGroupId(168);
        }

        List<MasterKind> kinds = (ArrayList<MasterKind>) getIntent().getSerializableExtra(extraMasterKinds);

        // day stays null without the extra, which selects the plain bind path in onBindViewHolder.
        if (getIntent().hasExtra(keyDay)) {
            day = new Date(getIntent().getLongExtra(keyDay, 0));
            slot = getIntent().getFloatExtra(keySlot, 0F);
        }

        setTitle(R.string.catalogue_select_service);

        recyclerView = (RecyclerView) findViewById(R.id.service_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(decoration);

        ServiceAdapter adapter = new ServiceAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Throws a NullPointerException when a drag starts while AppConfig.instance is
                    // null.
                    Objects.requireNonNull(AppConfig.instance);
                }
            }
        });

        DebouncedClickListener.setLoggedClickListener(this, findViewById(R.id.confirm), new app.click.ClickDispatcher(this, 5));
        // With cached groups the tree is built at once; otherwise the subscription's callback is
        // given the adapter.
        List<ProfGroup> profGroups = EventRepository.getProfGroups();
        if (!profGroups.isEmpty()) {
            populateAdapter(adapter, profGroups);
        } else {
            subscribeWithCallback(SalonRepository.INSTANCE.getProfGroups2(), new ru.dalvetix.model.master_notifications.MultiPurposeCallback(this, adapter, 2));
        }
    }

    public void populateAdapter(ServiceAdapter adapter, List<ProfGroup> groups) {
        List<Service> leafs = services;
        // строим дерево услуг из групп
        ServiceTreeNode root = new ServiceTreeNode();
        // The root is a synthetic, always-expanded node. Each root group whose buildTree returns a
        // node becomes one of its children.
        root.expanded = true;
        root.children = new ArrayList<ServiceTreeNode>();

        for (ProfGroup rootGroup : AppUtils.filter(groups, GroupPredicates.ROOT_GROUPS)) {
            ServiceTreeNode node = ServiceTreeNode.buildTree(rootGroup, groups, 0, leafs);
            if (node != null) {
                root.children.add(node);
            }
        }

        HashSet<Integer> service_group_ids = new HashSet<>();

        for (Service s : leafs) {
            service_group_ids.add(s.group_id);
        }

        // With nothing selected, a tree with a single top group is fully expanded. With a
        // selection, expandMatching runs with the listener, and the whole tree is expanded if the
        // root ends up collapsed.
        if (getSelectedServices().isEmpty()) {
            if (root.children.size() == 1) {
                root.expandAll();
            }
        } else {
            root.expandMatching(new MultiPurposeListener(this, 11));

            if (!root.expanded) {
                root.expandAll();
            }
        }

        // rows holds only visible nodes in display order, and a full refresh follows because the
        // whole list is replaced.
        adapter.rootGroup = root;
        adapter.rows.clear();
        root.collectVisible(adapter.rows);
        adapter.notifyDataSetChanged();
    }


    public final class ServiceAdapter extends RecyclerView.Adapter<ViewHolder> {
        public final ServiceSelectionActivity owner = ServiceSelectionActivity.this;

        /**
         * Example: tapping a collapsed group sets collapsed = true. expanded is forced to true so
         * countVisible gives cnt, the row count of the open group, and the new state (expanded) is
         * then set. rows is rebuilt before notifying, so getItemCount already matches the change.
         * cnt rows are inserted after pos, or removed when closing. Only opening a group posts a
         * scroll task after 100 ms.
         */
        public View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder vh = (GroupViewHolder) v.getTag();
                // A group without children ignores the tap.
                if (vh.group.children == null || vh.group.children.isEmpty()) return;

                final boolean collapsed = !vh.group.expanded;

                // count the rows the group shows when expanded
                vh.group.expanded = true;
                int cnt = vh.group.countVisible();
                vh.group.expanded = collapsed;

                rows.clear();
                rootGroup.collectVisible(rows);

                int pos = rows.indexOf(vh.group);
                notifyItemChanged(pos);

                if (vh.group.expanded) {
                    notifyItemRangeInserted(pos + 1, cnt);
                } else {
                    notifyItemRangeRemoved(pos + 1, cnt);
                }

                if (collapsed) {
                    recyclerView.postDelayed(new RecyclerScrollTask(ServiceSelectionActivity.this, pos, cnt), 100);
                }
            }
        };

        /**
         * Only group rows are forwarded to the expand handler; any other holder is ignored.
         */
        public View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = (ViewHolder) v.getTag();
                if (vh instanceof GroupViewHolder) {
                    expandClickListener.onClick(v);
                }
            }
        };

        public app.click.ClickDispatcher groupCheckListener = new app.click.ClickDispatcher(ServiceSelectionActivity.this, 6);

        public ArrayList<ServiceTreeNode> rows = new ArrayList<>();
        public ServiceTreeNode rootGroup;

        public DebouncedClickListener serviceCheckHelper = new DebouncedClickListener(new ClickDispatcher(this, 4));

        /**
         * View type 0 inflates a group row. Every other type inflates a service row with its
         * divider hidden, its first child indented 16 dp and the duration view shown.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case 0:
                    v = ViewUtils.inflate2(parent, R.layout.list_item_group, parent, false);
                    return new GroupViewHolder(v, expandClickListener, selectClickListener);
                default: {
                    v = ViewUtils.inflate2(parent, R.layout.item_service_checkbox, parent, false);
                    v.findViewById(R.id.divider).setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) v;
                    vg.getChildAt(0).setPadding(AppUtils.dpToPx(16, getBaseContext()), 0, 0, 0);
                    ServiceViewHolder vh = new ServiceViewHolder(v);

                    vh.row.durationView.setVisibility(View.VISIBLE);

                    vh.row.setClickListeners(groupCheckListener, serviceCheckHelper, null);
                    return vh;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A node with group data is a group row (0), and anything else is a service row (1).
            return (rows.get(position).data.group != null) ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            if (viewHolder instanceof GroupViewHolder) {
                GroupViewHolder vh = (GroupViewHolder) viewHolder;
                ServiceTreeNode node = rows.get(position);

                vh.group = node;
                vh.title.setText(node.data.group.name);

                if (node.children != null && !node.children.isEmpty()) {
                    // Only groups with children show an arrow, pointing down when open.
                    vh.arrow.setImageResource(node.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
                } else {
                    vh.arrow.setImageDrawable(null);
                }

                // Indentation is 16 dp per tree level, so a level 2 group is padded 32 dp.
                vh.rootView.setPadding(AppUtils.dpToPx(16 * node.level, vh.rootView.getContext()), 0, 0, 0);

                // Groups with a negative id get selectListener on both click areas, and others get
                // expandListener; both paths end in expanding or collapsing.
                if (node.data.group.id < 0) {
                    vh.expandClick.setOnClickListener(vh.selectListener);
                    vh.selectClick.setOnClickListener(vh.selectListener);
                } else {
                    vh.expandClick.setOnClickListener(vh.expandListener);
                    vh.selectClick.setOnClickListener(vh.expandListener);
                }

                vh.priorBadge.setVisibility(node.data.group.is_prior ? View.VISIBLE : View.GONE);
            } else {
                ServiceViewHolder vh = (ServiceViewHolder) viewHolder;

                Service service = rows.get(position).data.service;

                // Without a day the row binds normally. With a day the fields are bound here, so
                // the discount for day and slot can be shown.
                if (day == null) {
                    vh.row.bind(service);
                } else {
                    ServiceRow row = vh.row;
                    row.service = service;
                    row.nameView.setText(service.name);
                    row.nameView.setTag(service);
                    row.bindDetails(service);
                    row.detailsView.setTag(service);
                    // The duration view is made visible in onCreateViewHolder, so this text is set
                    // on every bind.
                    if (row.durationView.getVisibility() == View.VISIBLE) {
                        row.durationView.setText(AppUtils.formatDuration(row.durationView.getContext(), row.service.getDuration()));
                    }
                    Discount discount = service.getDiscount(day, slot);
                    // When no discount applies, both discount views are hidden so a recycled row
                    // shows none from an earlier service.
                    if (discount != null) {
                        row.discountPeriodView.setVisibility(View.VISIBLE);
                        row.discountPriceView.setVisibility(View.VISIBLE);
                        row.discountPriceView.setText(AppUtils.formatPrice(discount.price, service.currency_name));
                        DateInterval interval = discount.getInterval();
                        row.discountPeriodView.setText(row.discountPeriodView.getContext()
                                .getString(R.string.catalogue_profile_discount_period_single_line,
                                        AppUtils.formatDate(interval.start), AppUtils.formatDate(interval.end)));
                    } else {
                        row.discountPeriodView.setVisibility(View.GONE);
                        row.discountPriceView.setVisibility(View.GONE);
                    }
                    // bindPrice receives the discount even when it is null.
                    row.bindPrice(service, discount);
                }

                // The check state is reset from the selection on each bind, so recycled rows never
                // keep another service's tick.
                vh.row.checkBox.setChecked(getSelectedServices().contains(service));
                // The name and duration are indented 16 dp per level of the service node.
                vh.row.nameView.setPadding(AppUtils.dpToPx(16, getBaseContext()) * rows.get(position).level, 0, 0, 0);
                vh.row.durationView.setPadding(AppUtils.dpToPx(16, getBaseContext()) * rows.get(position).level, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /**
     * The holder puts itself as the tag of both click areas, so the shared listeners get it back
     * with v.getTag(). group is set on each bind.
     */
    public static final class GroupViewHolder extends ViewHolder {
        public final View rootView;
        public final View expandClick;
        public final View selectClick;

        public final ImageView arrow;
        public final TextView title;
        public final View priorBadge;

        public final View.OnClickListener expandListener;
        public final View.OnClickListener selectListener;

        public ServiceTreeNode group;

        public GroupViewHolder(View v, View.OnClickListener expandListener, View.OnClickListener selectListener) {
            super(v);
            rootView = v;
            title = (TextView) v.findViewById(R.id.text);
            arrow = (ImageView) v.findViewById(R.id.expand);
            priorBadge = v.findViewById(R.id.safe);
            expandClick = v.findViewById(R.id.expand_click);
            expandClick.setTag(this);
            selectClick = v.findViewById(R.id.select_click);
            selectClick.setTag(this);
            this.expandListener = expandListener;
            this.selectListener = selectListener;
        }
    }

    /**
     * Wraps the row view in a ServiceRow, which owns the name, price, discount, duration and
     * checkbox views used when binding.
     */
    public final class ServiceViewHolder extends ViewHolder {
        public ServiceRow row;

        public ServiceViewHolder(View v) {
            super(v);
            row = new ServiceRow(v);
        }
    }
}
