package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;

/**
 * Password recovery form: the phone number to send the new password to, and a Recover button that
 * reports to host.
 */
public class ForgotPasswordFragment extends Fragment {
    public View.OnClickListener host;
    public CountryPhoneView phoneHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_recover, container, false);
        phoneHolder = (CountryPhoneView) view.findViewById(R.id.country_phone_view);
        view.findViewById(R.id.recover_button_recover).setOnClickListener(host);
        return view;
    }
}
