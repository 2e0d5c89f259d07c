package androidx.fragment.app;

import android.view.View;

/**
 * A state-keeping fragment pager adapter under the shrunk name the app's pagers extend. Pagers
 * override either the plain names or the shrunk ones: n is getItem, c getCount, d getItemPosition
 * and g isViewFromObject; each pair answers through whichever of the two the pager overrides.
 */
public abstract class j0_2 extends FragmentStatePagerAdapter {

    public j0_2(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return n(position);
    }

    public Fragment n(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return c();
    }

    public int c() {
        return getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return d(object);
    }

    public int d(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return g(view, object);
    }

    public boolean g(View view, Object object) {
        return super.isViewFromObject(view, object);
    }
}
