/*
 * Fills the field with the service's current description. On save, it stores the field's text as
 * the service's description, has the host redraw and closes the sheet; closing the sheet any other
 * way leaves the service as it was.
 */
package sheets;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.service.dialogs.ServiceDialog;
import app.slideup.SlideUpFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

/**
 * Sheet of the service editor for the service's description; save keeps the typed text and
 * closes the sheet.
 */
public class DescriptionFragment extends SlideUpFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_description;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ServiceDialog.Host host = (ServiceDialog.Host) getActivity();
        final Service service = host.getService();
        final EditText field = (EditText) view.findViewById(R.id.description);
        // The field is filled through getDescription, while save writes the description field
        // directly.
        field.setText(service.getDescription());
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.description = field.getText().toString();
                host.refresh();
                dismiss();
            }
        });
    }
}
