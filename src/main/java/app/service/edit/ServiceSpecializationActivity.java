/*
 * Browses one professional group chosen by the EXTRA_PROF_GROUP_ID extra. onCreate builds a group
 * tree, finds the chosen node and calls renderServices, which fills the container with child-group
 * rows, the group's own services and its template services. A row with nothing inside opens
 * ServiceEditActivity; after any OK result onActivityResult passes RESULT_OK up and redraws the
 * list.
 */
package app.service.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity.GroupNode;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

import app.base.BaseMasterActivity;
import app.changes.EntityChangeStore;
import app.handlers.ModelFunctions;
import repository.EventRepository;
import keys.KeyBuilder;
import vaccination.TextStyler;
import support.functions.SwitchFunctions;
import app.clicks.ClickHandler;
import app.click2.ActionClickListener;
import app.dashboard3.ActionHandler;
import app.ui.ClickRouter;

public final class ServiceSpecializationActivity extends BaseMasterActivity {


    /**
     * A negative or missing value makes onCreate finish at once.
     */
    public static final String EXTRA_PROF_GROUP_ID = KeyBuilder.concatWith
            (ServiceSpecializationActivity.class, new StringBuilder(), ".EXTRA_PROF_GROUP_ID");

    public TextView formTitleView;

    public ViewGroup specsContainer;

    public View createButton;

    /**
     * Built from every prof group together with the group ids of all master kinds; selectedGroup
     * is the node found in it for the extra.
     */
    public GroupNode rootGroup;

    public GroupNode selectedGroup;

    /**
     * After each render its services list holds exactly the services shown as leaf rows.
     */
    public ServiceHolder serviceHolder;

    // child group node -> number of services inside it
    public HashMap serviceCounts = new HashMap<>();

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_new_profile_specializations;
    }

    /**
     * Rebuilds the whole list on each call, clearing views and counts first. Services come from
     * the master's stored list with local changes applied, sorted by name. One pass both counts
     * services per child group and picks the selected group's own services, which are then drawn
     * after the child rows.
     */
    public final void renderServices(final Master m) {
        final LayoutInflater inflater = LayoutInflater.from(this);

        specsContainer.removeAllViews();
        serviceCounts.clear();

        final List<Service> modifiedServices = EntityChangeStore.resolveList(ModelFunctions.ALERT_DISMISS,
                EventRepository.getMasterServices(GlobalData.getInstance().getMaster()), Service.class);

        Collections.sort(modifiedServices, new ServiceNameComparator());

        serviceHolder.services.clear();

        for (final IService s : modifiedServices) {
            if (selectedGroup.children != null) {
                for (final GroupNode g : selectedGroup.children) {
                    // findNode searches the child's subtree, so a service in a deeper group still
                    // counts toward the child above it.
                    if (g.findNode(s.getGroupId()) != null) {
                        serviceCounts.put(g, (serviceCounts.containsKey(g) ?
                                ((Integer) serviceCounts.get(g)) + 1 : 1));
                    }
                }
            }


            // Group 168 also collects services with group id 0.
            if (selectedGroup.group.id == s.getGroupId() ||
                    (selectedGroup.group.id == 168 && s.getGroupId() == 0)) {
                serviceHolder.services.add(s);
            }
        }

        if (selectedGroup.children != null) {
            for (final GroupNode g : selectedGroup.children) {
                final View i = inflater.inflate(R.layout.item_spec_service, specsContainer, false);

                final TextView itemName = (TextView) i.findViewById(R.id.name);

                final TextView itemCount = (TextView) i.findViewById(R.id.service_count);

                final ImageView itemIcon = (ImageView) i.findViewById(com.facebook.R.id.icon);

                itemName.setText(g.group.name);

                // Children with no counted services have no map entry, so null is shown as 0.
                final Integer count = (Integer) serviceCounts.get(g);

                final Integer serviceCount = (count != null ? count : 0);

                itemCount.setText(getResources().getQuantityString(R.plurals.service_count_2,
                        serviceCount, serviceCount));

                itemIcon.setImageResource(R.drawable.ic_dash_disclosure_next);

                // A subgroup with services, templates or children opens as a group.
                // Otherwise clicking the row starts ServiceEditActivity for it.
                if (serviceCount > 0 || !(g.group.templates == null || g.group.templates.isEmpty()) ||
                        !(g.children == null || g.children.isEmpty())) {
                    // Opens the child as a group; ClickHandler gets the node g and code 18.
                    i.setOnClickListener(new ClickHandler(this, g, 18));
                } else {
                    i.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty name and the child's group start a new service; its result
                            // comes back through onActivityResult.
                            ServiceEditActivity.start(ServiceSpecializationActivity.this, "", g.group);
                        }
                    });
                }

                specsContainer.addView(i);
            }
        }

        for (final IService s : serviceHolder.services) {
            final View i = inflater.inflate(R.layout.item_spec_leaf, specsContainer, false);

            final TextView itemName = (TextView) i.findViewById(R.id.name);

            final ImageView itemIcon = (ImageView) i.findViewById(com.facebook.R.id.icon);

            final TextView itemTime = (TextView) i.findViewById(R.id.duration);

            final TextView itemCost = (TextView) i.findViewById(R.id.cost);

            itemTime.setVisibility(View.VISIBLE);
            itemCost.setVisibility(View.VISIBLE);

            itemName.setText(s.getName());

            itemIcon.setImageResource(R.drawable.ic_dash_disclosure_next);

            itemTime.setText(AppUtils.formatDuration(this, s.getDuration()));

            itemCost.setText(String.format("%s %s",
                    getString(R.string.price_from),
                    AppUtils.formatPrice(s.getPrice(), GlobalData.getInstance().getMaster().getCurrency())
            ));

            // Each service row passes its own service s to the shared listener class with code 15.
            i.setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, s, 15));

            specsContainer.addView(i);
        }


        if (!(selectedGroup.group.templates == null || selectedGroup.group.templates.isEmpty())) {
            // Only templates that pass the ActionHandler filter (code 5) get rows; they show the
            // add icon and muted text, with the name centred vertically.
            final List<MasterKind.TemplateService> templates = AppUtils.filter(selectedGroup.group.templates,
                    new ActionHandler(this, 5));


            for (final MasterKind.TemplateService s : templates) {
                final View i = inflater.inflate(R.layout.item_spec_leaf, specsContainer, false);

                final TextView itemName = (TextView) i.findViewById(R.id.name);
                final ImageView itemIcon = (ImageView) i.findViewById(com.facebook.R.id.icon);
                final RelativeLayout.LayoutParams itemNameLayout = (RelativeLayout.LayoutParams) itemName.getLayoutParams();

                itemNameLayout.addRule(RelativeLayout.CENTER_VERTICAL);

                itemName.setText(s.name);
                itemIcon.setImageResource(R.drawable.ic_dash_service_add);
                itemName.setTextColor(0xFFB4BCCF);

                i.setOnClickListener(new ActionClickListener(this, s, 13));

                specsContainer.addView(i);
            }
        }


        // A group with children but no templates only navigates, so the create button is hidden.
        // Otherwise the last row gets 16dp side margins and a 116dp bottom margin while the create
        // button is shown.
        if ((selectedGroup.group.templates == null || selectedGroup.group.templates.isEmpty())
                && selectedGroup.children != null && !selectedGroup.children.isEmpty()) {
            createButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.caption)).setText(R.string.dash_profile_prof_group_title);
        } else {
            final int cellMargin = AppUtils.dpToPx(16.0f, this);

            if (specsContainer.getChildCount() > 0) {
                final View cell = specsContainer.getChildAt(specsContainer.getChildCount() - 1);

                ((LinearLayout.LayoutParams) cell.getLayoutParams()).setMargins(cellMargin, 0, cellMargin, AppUtils.dpToPx(116.0f, this));
            }

            createButton.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(new ClickRouter(this, 21));

            // Group 168 gets its own caption; all other groups use the caption for groups with
            // templates.
            if (selectedGroup.group == null || selectedGroup.group.id != 168) {
                ((TextView) findViewById(R.id.caption)).setText(R.string.dash_profile_prof_group_title_with_templates);
            } else {
                ((TextView) findViewById(R.id.caption)).setText(R.string.dash_profile_prof_group_title_other);
            }
        }

        ViewUtils.applyToViews(specsContainer, TextStyler.specializationStyler);
    }

    /**
     * Any OK result, whatever the request code, is passed to this screen's caller and triggers a
     * redraw with the master resolved again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;

        setResult(RESULT_OK);

        final Master m = GlobalData.getInstance().getMaster();
        final Master e = EntityChangeStore.resolveChange(m.id, m);

        renderServices(e);
    }

    /**
     * Order matters: serviceHolder and the views must exist before renderServices runs. An unknown
     * group id returns without rendering, leaving the list empty.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Master m = GlobalData.getInstance().getMaster();
        final Master e = EntityChangeStore.resolveChange(m.id, m);

        serviceHolder = new ServiceHolder(this, null,
                new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(this, e, 18));


        setTitle3(getString(R.string.services));

        formTitleView = (TextView) findViewById(R.id.form_title);

        specsContainer = (ViewGroup) findViewById(R.id.specs);

        createButton = findViewById(R.id.create);

        ViewUtils.applyToViews(findViewById(R.id.root), new SpecTitleAction(this));

        final List<ProfGroup> allGroups = EventRepository.getProfGroups();
        // A set of every master kind's services group id, handed to buildTree with all groups.
        final HashSet<Integer> mkGroupIds = new HashSet<>(AppUtils.map(MasterKind.getAll(), SwitchFunctions.SERVICES_GROUP_ID));
        rootGroup = GroupNode.buildTree(allGroups, mkGroupIds);

        final int profGroupId = getIntent().getIntExtra(EXTRA_PROF_GROUP_ID, -1);

        if (profGroupId < 0) {
            finish();
            return;
        }

        selectedGroup = rootGroup.findNode(profGroupId);

        if (selectedGroup == null) return;

        formTitleView.setText(selectedGroup.group.name);

        renderServices(e);
    }

}
