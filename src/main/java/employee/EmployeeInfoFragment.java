package employee;

import androidx.fragment.app.Fragment;

/**
 * The employee part of a salon screen; its add button opens EmployeeProfileActivity for a new
 * employee (master id -1) for result (DispatchRunnable 4).
 */
public class EmployeeInfoFragment extends Fragment {
}
