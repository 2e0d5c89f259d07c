/*
 * Finishes setting up the services screen once the user request succeeds. It finds the screen's
 * views, attaches a new adapter, builds one tab per master kind, selects the first tab and wires
 * the continue button. It does nothing if the fragment has no activity, and nothing on failure, so
 * in that case the screen stays without an adapter.
 */
package registration2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.rejectreason.DispatchClickListener;
import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.User;

public final class ScreenLoadCallback implements Callback<User> {
    public final MasterServicesView screen;
    public final Fragment fragment;

    public ScreenLoadCallback(MasterServicesView screen, Fragment fragment) {
        this.screen = screen;
        this.fragment = fragment;
    }

    @Override
    public void success(User user, Response response) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        screen.continueButton = (View) screen.findView(R.id.btn_reg_continue);
        screen.specContainer = (LinearLayout) screen.findView(R.id.spec_container);
        screen.listView = (ListView) screen.findView(R.id.list_view);
        screen.adapter = screen.new ServiceListAdapter();
        screen.listView.setAdapter(screen.adapter);

        // One selectable tab per master kind
        screen.specContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(screen.view.getContext());
        // 16 dp of horizontal padding, converted to pixels for this context.
        int padding = AppUtils.dpToPx(16.0F, screen.view.getContext());
        DispatchClickListener kindClickListener = new DispatchClickListener(screen, 10);
        for (MasterKind kind : screen.kinds) {
            TextView view = (TextView) inflater.inflate(R.layout.view_reg_service_item, screen.specContainer, false);
            view.setText(kind.name);
            // Each tab takes its text's width instead of sharing the row by weight.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setPadding(padding, 0, padding, 0);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 0.0F;
            // selectKind and refreshServices read the kind back from this tag.
            view.setTag(kind);
            view.setOnClickListener(kindClickListener);
            screen.specContainer.addView(view);
        }
        if (screen.specContainer.getChildCount() > 0) {
            screen.selectedKind = (MasterKind) screen.specContainer.getChildAt(0).getTag();
            // selectKind sets the same kind again from the tag and rebuilds the list, so the first
            // kind's services show at once.
            screen.selectKind(screen.specContainer.getChildAt(0));
        }
        // The continue listener gets this callback so it can reach the screen later.
        screen.continueButton.setOnClickListener(new ContinueClickListener(this));
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
