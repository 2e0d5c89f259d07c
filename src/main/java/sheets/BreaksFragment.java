package sheets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

/**
 * Sheet of the service editor for the break after the service, in hours and quarter hours; a
 * break of zero means none is required.
 */
public class BreaksFragment extends DurationFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.after_break_kind_title);
    }

    @Override
    float shownHours(Service service) {
        return service.timebreak_duration != null ? service.timebreak_duration : 0F;
    }

    @Override
    void keepHours(Service service, float hours) {
        service.timebreak_duration = hours;
        service.timebreak_required = hours > 0;
    }
}
