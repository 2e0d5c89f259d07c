/*
 * Builds the welcome screen. The entrance, registration and two social login buttons all report to
 * clickListener, the two social buttons also report to longClickListener, and a help control opens
 * HelpActivity. Both listener fields are read only in onCreateView, so they must be assigned
 * before the view is created; a later change does not reach the buttons.
 */
package app.ui4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.HelpActivity;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

public class WelcomeFragment extends Fragment {

    /**
     * Supplied from outside and shared by all four buttons. The long-click listener is attached
     * only to the two social buttons.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    /**
     * onCreate, onStart and onStop only call through to Fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        ((TransparentButton) view.findViewById(R.id.frag_wel_btn_entrance))
                .setOnClickListener(clickListener);
        ((TransparentButton) view.findViewById(R.id.frag_wel_btn_registration))
                .setOnClickListener(clickListener);
        TransparentImageButton button = (TransparentImageButton) view.findViewById(R.id.welcome_login_with_fb_button);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        // The same local variable is reused to wire the second social button the same way as the
        // first.
        button = (TransparentImageButton) view.findViewById(R.id.welcome_login_with_vk_button);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        // The help control is the only one handled here, not by the supplied listeners.
        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
