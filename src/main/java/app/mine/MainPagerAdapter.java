/*
 * PagerAdapter over a fixed list of fragments that adds each page once and afterwards only hides
 * and shows it, never removing it. instantiateItem collects adds and shows into one pending
 * transaction, which finishUpdate commits at once. setPrimaryItem moves the menu visibility and
 * user-visible hint to the current page. Nothing is saved or restored across state changes.
 */
package app.mine;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;

    public List<Fragment> fragments;

    /**
     * Shared between instantiateItem and finishUpdate; it is null when no changes are pending.
     */
    public FragmentTransaction currentTransaction = null;

    public Fragment currentFragment = null;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // A container id is required because fragment tags and add() are both keyed on it.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = this.fragmentManager.beginTransaction();
        }
        // Example: container id 100 and position 2 give the tag "android:switcher:100:2"; finding
        // it means the page was added before.
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.show(fragment);
        } else {
            fragment = fragments.get(position);
            currentTransaction.add(container.getId(), fragment, name);
        }
        // Pages that are not the current one start with their menu and hint off until
        // setPrimaryItem selects them.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the fragment at this position in the list rather than the object argument.
        Fragment fragment = fragments.get(position);
        // Each destroy commits its own transaction that hides that fragment; pages
        // are not removed from the list.
        this.fragmentManager.beginTransaction().hide(fragment).commit();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only on a change of page; the old page is switched off before the new one is
        // switched on.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            // Runs the pending changes right away and does not throw if state is already saved;
            // clearing the field makes the next update start a new transaction.
            transaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, and restoreState ignores its input, so page state isn't kept by the
        // adapter.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
