package specialization;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.service.edit.MasterKindScreen;
import com.google.firebase.crashlytics.internal.common.DispatchTripleRunnable;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

/**
 * The master's specializations: every master kind with the number of the master's services in it,
 * the master's own kinds first. The rows are drawn by DispatchTripleRunnable once the group tree is
 * built.
 */
public final class SpecializationScreen extends MasterKindScreen {
    public static final int SCREEN_MODE = 0;

    public ServiceSpecializationGroupActivity.GroupNode groups;
    public ViewGroup container;
    public final HashMap<MasterKind, Integer> serviceCounts = new HashMap<>();

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_new_profile_specializations;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (master == null) {
            return;
        }
        titleView = (TextView) findViewById(R.id.form_title);
        titleView.setText(R.string.profile_specialization_select);
        container = (ViewGroup) findViewById(R.id.specs);
        drawKinds();
    }

    /** Back from a kind's services (request 3945) with a change, the counts are drawn again. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xFFFF) == 3945 && resultCode == RESULT_OK) {
            drawKinds();
        }
    }

    public final void drawKinds() {
        HashSet<Integer> kindGroupIds = new HashSet<>();
        for (MasterKind kind : MasterKind.getAll()) {
            kindGroupIds.add(kind.services_group_id);
        }
        List<ProfGroup> profGroups = EventRepository.getProfGroups();
        new DispatchTripleRunnable(this, profGroups, kindGroupIds, 3).run();
    }

    /** Counts the master's services per kind, and marks the kinds the master has. */
    public final void countServices(Master master, List<MasterKind> kinds) {
        serviceCounts.clear();
        kindMap.clear();
        ArrayList<Service> services = EventRepository.getServicesForMaster(master);
        for (MasterKind kind : kinds) {
            int count = 0;
            // A service is the kind's when it names the kind or lies in the kind's group of services.
            ServiceSpecializationGroupActivity.GroupNode kindGroup = groups == null ? null : groups.findNode(kind.services_group_id);
            for (Service service : services) {
                if (service.master_kind_id == kind.id || kindGroup != null && kindGroup.findNode(service.getGroupId()) != null) {
                    count++;
                }
            }
            serviceCounts.put(kind, count);
        }
        for (MasterKind kind : master.getMasterKinds()) {
            Integer count = serviceCounts.get(kind);
            kindMap.put(kind, count != null ? count : 0);
        }
    }
}
