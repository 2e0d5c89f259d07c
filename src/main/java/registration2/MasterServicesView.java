/*
 * Shows the services step of master registration: a row of tabs, one per master kind, above a list
 * with two sections, the master's added services and the rows that can still be added. The
 * constructor starts a profile request, and its callback finds the views, creates the adapter,
 * builds the tabs and selects the first one. Selecting a kind calls refreshServices, which
 * rebuilds both sections for that kind's service group. The tab container and the adapter must be
 * set before refreshServices runs, because it reads both directly.
 */
package registration2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.callbacks.CustomerApi;
import app.booking.ActionDispatcher2;
import app.callbacks.ActionDispatcher;
import catalog.ProfGroupTree;
import app.ui4.SwitchFunction;
import app.clicks.SelectorFunction;
import app.ui.listeners2.MultiActionClickListener;
import app.registration.RegistrationStepPresenter;
import repository.EventRepository;
import app.event.sections.ClickDispatcher;
import app.salon.ui.ViewUtils;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;

public final class MasterServicesView extends RegistrationStepPresenter {
    public static final class ServiceEvent extends app.kotlin.ViewUtils {
        public Service service;

        public ServiceEvent(Service service) {
            this.service = service;
        }
    }

    /**
     * Flattens two sections into one list: an optional header, then the added rows, then another
     * optional header, then the available rows. A header appears only when its section has rows.
     */
    public class ServiceListAdapter extends BaseAdapter {
        /**
         * A row with a non-null service is shown as added, with a remove button. A row with a null
         * service shows its title and an add button.
         */
        public class ServiceRow {
            public String title;

            public Service service;

            public ServiceRow(String title, Service service) {
                this.title = title;
                this.service = service;
            }
        }

        public static final int TYPE_SERVICE = 0;

        // Owning screen, for listeners that only get the adapter
        public final MasterServicesView servicesView = MasterServicesView.this;

        /**
         * Only refreshServices fills and clears these lists. getView picks a row's look from
         * whether its service is null, not from which list holds it.
         */
        public ArrayList<ServiceRow> addedServices = new ArrayList<>();

        public ArrayList<ServiceRow> availableServices = new ArrayList<>();

        public ClickDispatcher addClickListener = new ClickDispatcher(this, 17);
        public MultiActionClickListener removeClickListener = new MultiActionClickListener(this, 6);

        public final int addedHeaderPosition() {
            return addedServices.isEmpty() ? -1 : 0;
        }

        /**
         * Example: with 3 added rows the list is header 0 and rows 1 to 3, so the available header
         * sits at 4 (3 + 1). With no added rows it moves to 0, and -1 means there is no header.
         */
        public final int availableHeaderPosition() {
            return availableServices.isEmpty()
                    ? -1
                    : (addedServices.isEmpty() ? 0 : addedServices.size() + 1);
        }

        @Override
        public int getCount() {
            // Example: 3 added and 2 available rows give 3 + 1 + 2 + 1 = 7 positions. An empty
            // section adds neither rows nor a header.
            return addedServices.size()
                    + (addedHeaderPosition() >= 0 ? 1 : 0)
                    + availableServices.size()
                    + (availableHeaderPosition() < 0 ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A missing header reports -1, which never equals a real position, so it can't claim a
            // row.
            if (availableHeaderPosition() == position || addedHeaderPosition() == position) {
                return 1;
            }

            return TYPE_SERVICE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            switch (getItemViewType(position)) {
                case TYPE_SERVICE:
                    if (convertView == null) {
                        view = ViewUtils.inflate2(parent, R.layout.item_reg_service, parent, false);
                        view.setOnClickListener(addClickListener);
                    }

                    // Turns the list position into a list index. Example with 3 added rows:
                    // position 6 first becomes 5, which is past the added rows, so it then becomes
                    // 5 - (3 + 1) = 1, the second available row.
                    position = (addedHeaderPosition() >= 0) ? position - 1 : position;

                    ServiceRow serviceRow;
                    if (position < addedServices.size()) {
                        serviceRow = addedServices.get(position);
                    } else {
                        // With no added rows the first step leaves the position alone, and this
                        // step removes only the available header (0 + 1).
                        if (availableHeaderPosition() >= 0) {
                            position -= addedServices.size() + 1;
                        }

                        serviceRow = availableServices.get(position);
                    }

                    TextView textView = (TextView) view.findViewById(com.facebook.R.id.text);
                    ImageView imageView = (ImageView) view.findViewById(R.id.add_remove_button);

                    View.OnClickListener onClickListener;
                    if (serviceRow.service != null) {
                        // Added service
                        textView.setText(serviceRow.service.name);
                        imageView.setImageResource(R.drawable.ic_reg_serv_remove);
                        onClickListener = removeClickListener;
                    } else {
                        // Row that can be added
                        textView.setText(serviceRow.title);
                        imageView.setImageResource(R.drawable.ic_reg_serv_add);
                        onClickListener = addClickListener;
                    }
                    // The button listener is set on every bind, so a recycled view switches
                    // between add and remove to match its row.
                    imageView.setOnClickListener(onClickListener);

                    // Assign button's tag for event handling
                    view.setTag(serviceRow);
                    // Both the row and its button carry the ServiceRow, so a handler can reach the
                    // row from either view; the delete dialog listener reads it back from its
                    // view's tag.
                    imageView.setTag(serviceRow);
                    break;
                case 1:
                    if (convertView == null) {
                        view = ViewUtils.inflate2(parent, R.layout.list_item_reg_service_header, parent, false);
                    }

                    TextView textViewHeader = (TextView) view;

                    // A header view knows which section it heads only by comparing its position
                    // with the added header position.
                    textViewHeader.setText(addedHeaderPosition() == position
                            ? R.string.reg_srv_services_added
                            : R.string.reg_srv_services_to_add);

                    break;
            }

            return view;
        }
    }

    public List<MasterKind> kinds = GlobalData.getInstance().getMaster().getKinds();

    public LinearLayout specContainer;
    public View continueButton;
    public MasterKind selectedKind;

    public StepCallbacks callbacks;

    public ServiceListAdapter adapter;
    public ListView listView;

    public MasterServicesView(Fragment fragment, ViewGroup container, StepCallbacks callbacks) {
        super(fragment, container);
        this.callbacks = callbacks;

        AppUtils.showProgress(false);

        // The rest of the screen is set up only after this request succeeds.
        CustomerApi.getInstance().getMeMaster(new ScreenLoadCallback(this, fragment), false);
    }

    @Override
    public final void reset() {
        register(ServiceEvent.class, new ActionDispatcher2(this, 10));
    }

    public final void refreshServices() {
        // Falls back to the first tab when no kind is chosen. With no tabs and no choice, the
        // method does nothing.
        if (selectedKind == null && specContainer.getChildCount() > 0) {
            selectedKind = (MasterKind) specContainer.getChildAt(0).getTag();
        }

        if (selectedKind != null) {
            EventRepository.setCurrentGroup(selectedKind.services_group_id);

            HashSet<Integer> set = new HashSet<Integer>();
            set.add(selectedKind.services_group_id);
            ProfGroupTree.ProfGroupNode root = ProfGroupTree.ProfGroupNode.createRoot(EventRepository.getProfGroups(), set);

            // Template list
            List list = AppUtils.mapTo(root.toProfGroups(), SwitchFunction.TEMPLATE_ADD, new ArrayList<>());

            // The set is reused: after holding the root group id, it collects the service ids
            // found under the tree, and these ids then filter the master's services.
            set.clear();
            root.collectServiceIds(set);

            // Template services
            ArrayList servicesTemplate = AppUtils.map(list, SelectorFunction.templateServiceNameFunction);
            // Master's own services
            ArrayList servicesMaster = AppUtils.filter(EventRepository.getMasterServices(GlobalData.getInstance().getMaster()),
                    new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeAction(this, set, 5));
            // Update list adapter
            adapter.addedServices.clear();
            adapter.availableServices.clear();
            // Added rows come from the master's services under the tree. Available rows are the
            // template services kept by a filter that is built from the master's services.
            adapter.addedServices.addAll(AppUtils.map(servicesMaster, new ActionDispatcher(adapter, 3)));
            adapter.availableServices.addAll(AppUtils.map(AppUtils.filter(servicesTemplate, new ru.dalvetix.model.ContactSelectionHelper(servicesMaster, 1)), new ActionDispatcher2(adapter, 11)));
            // This row has a null service and ends the available list on every refresh, so that
            // section and its header always show, even when every template is filtered out.
            adapter.availableServices.add(adapter.new ServiceRow(
                    fragment.getString(R.string.choose_service_from_base_add_service), null));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_registration_5;
    }

    public final void selectKind(View clickedView){
        for (int i = 0; i < specContainer.getChildCount(); i++){
            View v = specContainer.getChildAt(i);
            v.setSelected(false);
        }

        clickedView.setSelected(true);
        // The clicked view must carry a MasterKind tag. The tabs built by the load callback each
        // do.
        selectedKind = (MasterKind) clickedView.getTag();

        refreshServices();
    }
}
