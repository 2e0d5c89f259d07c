package androidx.fragment.app;

/**
 * A fragment transaction under the shrunk name the app's screens use: f adds, h replaces, p removes,
 * g hides, i shows, c puts the transaction on the back stack, d commits and e commits allowing state
 * loss.
 */
public final class a_2 {
    public final FragmentTransaction transaction;

    public a_2(FragmentManager fragmentManager) {
        transaction = fragmentManager.beginTransaction();
    }

    /** Adds the fragment to the container under the tag; opcode 1 is an add. */
    public void f(int containerId, Fragment fragment, String tag, int opcode) {
        transaction.add(containerId, fragment, tag);
    }

    public void h(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
    }

    public void p(Fragment fragment) {
        transaction.remove(fragment);
    }

    public void g(Fragment fragment) {
        transaction.hide(fragment);
    }

    public void i(Fragment fragment) {
        transaction.show(fragment);
    }

    public void c(String name) {
        transaction.addToBackStack(name);
    }

    public int d() {
        return transaction.commit();
    }

    public int e() {
        return transaction.commitAllowingStateLoss();
    }
}
