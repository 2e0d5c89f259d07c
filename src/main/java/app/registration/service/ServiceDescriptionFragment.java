/*
 * Edits a service's description: after super.onViewCreated loads service, the text field is filled
 * from it, and the save button passes this fragment and the field to a ViewClickHandler.
 */
package app.registration.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ru.dalvetix.client.R;

public class ServiceDescriptionFragment extends ServiceEditFragment {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_description;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText field = (EditText) view.findViewById(R.id.description);

        field.setText(service.getDescription());

        view.findViewById(R.id.save).setOnClickListener(new app.click2.ViewClickHandler(this, field, 13));
    }
}
