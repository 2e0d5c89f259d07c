package app.ui4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.client.R;

/**
 * Asks for the code from the confirmation SMS. Continue reports to clickListener, which reads the
 * code with collectCode.
 */
public class CodeFragment extends Fragment {
    public View.OnClickListener clickListener;
    public EditText codeInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_reg_code, container, false);
        codeInput = (EditText) view.findViewById(R.id.customer_phone_code);
        view.findViewById(R.id.btn_reg_continue).setOnClickListener(clickListener);
        return view;
    }

    /**
     * Returns the code under "code", or null while nothing is typed.
     */
    public final Map<String, String> collectCode() {
        if (codeInput == null || TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", codeInput.getText().toString().trim());
        return params;
    }
}
