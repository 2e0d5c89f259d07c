/*
 * Loads the employees of the salon whose profile id arrives in the intent and lists their names; a
 * tap stores the tapped Master through EventRepository and returns its id. The request runs on the
 * io scheduler, and both its success and its error are moved back to the main thread, where a list
 * fills the adapter and an error closes the screen. The employees list and the adapter's names
 * share one order, so a tapped position indexes straight into employees.
 */
package ru.dalvetix.screens.salons;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Picks the employee of a salon (given by its profile id) who will take the session. The chosen
 * employee is stored locally and returned under EXTRA_EMPLOYEE_ID.
 */
public class EmployeeSelectionCustomerActivity extends AppCompatActivity {
    public static final String EXTRA_PROFILE_ID = "EmployeeSelectionCustomerActivity.EXTRA_PROFILE_ID";
    public static final String EXTRA_EMPLOYEE_ID = "EmployeeSelectionCustomerActivity.EXTRA_EMPLOYEE_ID";

    public ListView listView;
    public final ArrayList<Master> employees = new ArrayList<>();
    public Subscription request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_selection_customer);
        setTitle(R.string.new_session_alert_no_master_text);
        listView = findViewById(R.id.employee_list);
        listView.setOnItemClickListener((parent, view, position, id) -> select(employees.get(position)));
        // A missing extra gives profile id 0, which is sent to the server as it is.
        int profileId = getIntent().getIntExtra(EXTRA_PROFILE_ID, 0);
        request = ApiProvider.getApi().getEmployeesCustomer(profileId, CustomerApi.getInstance().getSessionKey())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> runOnUiThread(() -> show(list)), error -> runOnUiThread(this::finish));
    }

    public final void show(List<Master> list) {
        // The response can arrive after the screen began closing, and the list is then left as it
        // was.
        if (isFinishing()) {
            return;
        }
        employees.clear();
        employees.addAll(list);
        ArrayList<String> names = new ArrayList<>();
        for (Master master : employees) {
            names.add(master.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public final void select(Master master) {
        EventRepository.saveMaster(master);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMPLOYEE_ID, master.id));
        finish();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops delivery of a late response, so show or finish is not called after
        // destruction.
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroy();
    }
}
