/*
 * onCreateView loads the employee from EventRepository by the id in the arguments, or starts a
 * blank Master, and fills the form. isNew is set once there and decides both which buttons show
 * and whether save adds or updates. One onClick dispatches on view id. Any id it does not match
 * opens the image picker, and the result is kept in photoPath, which is passed to
 * MasterSaveCallback3 with the request. save and onActivityResult rely on the views and master set
 * in onCreateView.
 */
package employee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterSaveCallback3;
import app.ui4.BaseScreenFragment;
import imageloader.ImageLoader;
import keys.KeyBuilder;
import repository.EventRepository;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeCredentialsActivity;
import utils.AppUtils;
import utils.ImageUtils;

/**
 * A salon employee's profile: photo, name and phone. Saving creates the employee, or updates the
 * one whose id came under masterIdKey; an existing employee can also get login credentials or be
 * removed from the salon.
 */
public final class ProfilePresenter extends BaseScreenFragment implements View.OnClickListener {
    /**
     * Both keys are built by KeyBuilder from this class; only masterIdKey is read, from the
     * arguments.
     */
    public static final String masterIdKey = KeyBuilder.build(ProfilePresenter.class, new StringBuilder(), ".MASTER_ID");
    public static final String EXTRA_MASTER_ID = KeyBuilder.build(ProfilePresenter.class, new StringBuilder(), ".EXTRA_MASTER_ID");
    /**
     * The request code lets onActivityResult tell the photo picker's result apart from any other
     * result this fragment gets.
     */
    private static final int PICK_PHOTO = 7311;

    /** The employee being edited; a new Master when none was passed. */
    public Master master;
    public boolean isNew;
    /** A newly picked photo, uploaded on save. */
    public String photoPath;
    public ImageView photoView;
    public View placeholderView;
    public TextView firstNameField;
    public TextView lastNameField;
    public TextView phoneField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_employee_profile, container, false);
        // No arguments or no id gives -1. An id of zero or less skips the lookup, and an id the
        // repository does not find also counts as new.
        int masterId = getArguments() != null ? getArguments().getInt(masterIdKey, -1) : -1;
        master = masterId > 0 ? EventRepository.findMaster(masterId) : null;
        isNew = master == null;
        if (isNew) {
            master = new Master();
        }
        photoView = (ImageView) v.findViewById(R.id.employee_photo);
        placeholderView = v.findViewById(R.id.employee_photo_placeholder);
        firstNameField = (TextView) v.findViewById(R.id.first_name);
        lastNameField = (TextView) v.findViewById(R.id.last_name);
        phoneField = (TextView) v.findViewById(R.id.phone);
        firstNameField.setText(master.first_name);
        lastNameField.setText(master.last_name);
        phoneField.setText(master.phone);
        if (!TextUtils.isEmpty(master.avatar)) {
            // The saved photo is only requested when the master has an avatar; ImageLoadListener
            // gets this fragment to act on the load.
            ImageLoader.getInstance().displayImage(master.avatar, photoView, ImageUtils.AVATAR_DISPLAY_OPTIONS, new ImageLoadListener(this));
        }
        photoView.setOnClickListener(this);
        placeholderView.setOnClickListener(this);
        v.findViewById(R.id.btn_save).setOnClickListener(this);
        View credentials = v.findViewById(R.id.employee_credentials);
        View delete = v.findViewById(R.id.employee_delete);
        credentials.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Credentials and removal need an employee the server already knows.
        credentials.setVisibility(isNew ? View.GONE : View.VISIBLE);
        delete.setVisibility(isNew ? View.GONE : View.VISIBLE);
        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.employee_credentials) {
            Intent intent = new Intent(getActivity(), EmployeeCredentialsActivity.class);
            // The employee's id tells EmployeeCredentialsActivity whose login to set.
            intent.putExtra(EmployeeCredentialsActivity.extraEmployeeIdKey, master.id);
            startActivity(intent);
        } else if (id == R.id.employee_delete) {
            // Removal asks first. Only the positive button runs DeleteEmployeeClickListener, and
            // the negative one just closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.salon_employee_delete_confirm)
                    .setPositiveButton(R.string.salon_employee_delete, new DeleteEmployeeClickListener(this))
                    .setNegativeButton(R.string.quit_dialog_cancel, null)
                    .show();
        } else {
            // The only other views given this listener are the photo and its placeholder, so
            // either one opens the picker.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick, another request code or a result with no URI changes nothing.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = AppUtils.getPath(getActivity(), data.getData());
        // A picked item with no file path leaves the photo as it was.
        if (!TextUtils.isEmpty(path)) {
            photoPath = path;
            // The picked image is decoded scaled to the view's current width and shown in place of
            // the placeholder before any upload.
            photoView.setImageDrawable(ImageUtils.toDrawable(ImageUtils.decodeScaled(path, photoView.getWidth())));
            photoView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
    }

    /** Sends the profile; MasterSavedCallback returns the saved id to the caller and closes. */
    public void save() {
        String firstName = firstNameField.getText().toString().trim();
        // Only the first name is required. Trimming means a name of only spaces counts as empty,
        // while last name and phone may be sent as empty strings.
        if (firstName.isEmpty()) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return;
        }
        CustomerApi customerApi = CustomerApi.getInstance();
        HashMap<String, String> params = new HashMap<>();
        // The server reads the fields nested under master[...] next to the session key.
        params.put("session_key", customerApi.getSessionKey());
        params.put("master[first_name]", firstName);
        params.put("master[last_name]", lastNameField.getText().toString().trim());
        params.put("master[phone]", phoneField.getText().toString().trim());
        // A new employee gets its work and fixed slots fetched once it exists.
        MasterSaveCallback3 callback = new MasterSaveCallback3(customerApi, photoPath,
                new MasterSavedCallback(this, new boolean[]{isNew}));
        // The loading state is turned on here and is not turned off in this method.
        AppUtils.setLoading(true);
        SalonsAPI api = ApiProvider.getApi();
        // isNew picks the call: a new employee is added to the salon, and an existing one is
        // updated by master.id.
        if (isNew) {
            api.addMasterToSalon(params, callback);
        } else {
            api.putEmployee(master.id, customerApi.getSessionKey(), params, callback);
        }
    }

    /** Back leaves the profile without saving. */
    public void handleBackPressed() {
        // getActivity is null once the fragment is detached, so a late back does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
