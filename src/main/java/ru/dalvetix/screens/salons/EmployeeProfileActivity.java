/*
 * Hosts one of two fragments in fragment_container: a ProfilePresenter or an
 * AddExistingEmployeeFragment, chosen with the "new"/"existing" segment control. If the intent
 * carries a master id, the control is hidden and only the ProfilePresenter is shown, with that id
 * as an argument. Otherwise "new" starts selected and segment clicks swap fragments. Each fragment
 * is built once and reused, and currentFragment records which one is attached. Back presses go to
 * the ProfilePresenter while it is showing.
 */
package ru.dalvetix.screens.salons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import employee.AddExistingEmployeeFragment;
import employee.ProfilePresenter;

import app.ui4.BaseScreenFragment;

import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class EmployeeProfileActivity extends BaseOfflineActivity implements View.OnClickListener {
    public static final String extraMasterIdKey = KeyBuilder.build(EmployeeProfileActivity.class, new StringBuilder(), ".EXTRA_MASTER_ID");
    public ProfilePresenter employeeInfoFragment;
    public BaseScreenFragment currentFragment;
    public AddExistingEmployeeFragment existingFragment;
    public View existingSegment;
    public View newSegment;
    public View segmentControlContainer;

    /**
     * The presenter is built only on first use. Later calls reattach the same instance, so its
     * state survives segment switches.
     */
    public final void showFragment() {
        if (this.employeeInfoFragment == null) {
            ProfilePresenter employeeInfoFragment = new ProfilePresenter();
            Bundle bundle = new Bundle();
            int intExtra = getIntent().getIntExtra(extraMasterIdKey, -1);
            // Only positive ids are passed on, so -1 (no extra) or 0 leaves the presenter without
            // a master id.
            if (intExtra > 0) {
                bundle.putInt(ProfilePresenter.masterIdKey, intExtra);
            }
            employeeInfoFragment.setArguments(bundle);
            this.employeeInfoFragment = employeeInfoFragment;
        }
        this.currentFragment = this.employeeInfoFragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace() detaches whatever fragment is in the container, so only one of the two is
        // attached at a time.
        transaction.replace(R.id.fragment_container, this.currentFragment, null);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Both segments are cleared first and the clicked one is then re-selected, which keeps
        // exactly one highlighted for the two known ids.
        this.existingSegment.setSelected(false);
        this.newSegment.setSelected(false);
        int id = view.getId();
        if (id != R.id.segment_existing) {
            if (id == R.id.segment_new) {
                this.newSegment.setSelected(true);
                // Reselecting the segment already shown does nothing, which avoids a needless
                // fragment transaction.
                if (this.currentFragment != this.employeeInfoFragment) {
                    showFragment();
                    return;
                }
                return;
            }
            return;
        }
        this.existingSegment.setSelected(true);
        // The existing-employee fragment is likewise created once and replaced in only when it is
        // not already current.
        if (this.currentFragment != this.existingFragment) {
            if (this.existingFragment == null) {
                this.existingFragment = new AddExistingEmployeeFragment();
            }
            this.currentFragment = this.existingFragment;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, this.currentFragment, null);
            transaction.commit();
        }
    }

    /**
     * Passing -1 leaves out the extra, which opens the screen with the segment control. Request
     * code 1 is returned to the fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, int masterId) {
        Intent intent = new Intent(fragment.getActivity(), EmployeeProfileActivity.class);
        if (masterId != -1) {
            intent.putExtra(extraMasterIdKey, masterId);
        }
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    public final void onBackPressed() {
        BaseScreenFragment baseScreenFragment = this.currentFragment;
        // While the presenter is showing it takes the back press, and super.onBackPressed() is not
        // called in that case.
        if (baseScreenFragment instanceof ProfilePresenter) {
            ((ProfilePresenter) baseScreenFragment).handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_employee);
        ensureAppStarted();
        this.segmentControlContainer = findViewById(R.id.segment_control_container);
        this.newSegment = this.segmentControlContainer.findViewById(R.id.segment_new);
        this.existingSegment = this.segmentControlContainer.findViewById(R.id.segment_existing);
        // Editing an existing master hides the new/existing switch
        if (getIntent().getIntExtra(extraMasterIdKey, -1) != -1) {
            this.segmentControlContainer.setVisibility(View.GONE);
        } else {
            this.newSegment.setSelected(true);
            this.newSegment.setOnClickListener(this);
            this.existingSegment.setOnClickListener(this);
        }
        // Both modes start on the ProfilePresenter; the existing-employee fragment appears only
        // after a segment click.
        showFragment();
    }
}
