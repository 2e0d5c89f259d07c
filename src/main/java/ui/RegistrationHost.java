package ui;

/**
 * Host of the manual service form: after a successful save it shows the master's service list.
 */
public interface RegistrationHost {
    void showServiceList();
}
