package app.mine;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import b.i.a.g_2;
import b.i.a.m;
import b.i.a.t;
import b.i.a.z;

import java.util.List;

public class MainPagerAdapter extends b.s.a.a_2 {

    public final m fragmentManager;

    public m transactionManager;

    public List<g_2> fragments;

    public z currentTransaction = null;

    public g_2 currentFragment = null;

    /**
     * Transactions are created from the same fragment manager passed in.
     */
    public MainPagerAdapter(m fm, List<g_2> fragments) {
        this.fragmentManager = fm;
        this.transactionManager = this.fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public void b(ViewGroup container) {
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        g_2 fragment = fragments.get(position);
        // Each destroy commits its own transaction with operation code 4 for that fragment; pages
        // are not removed from the list.
        b.i.a.a_2 transaction = (b.i.a.a_2) this.transactionManager.a();
        transaction.a(new b.i.a.a_2.a_3(4, fragment));
        transaction.a();
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        g_2 fragment = (g_2) object;
        // Repeat calls for the already current fragment change nothing.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.d(false);
                currentFragment.e(false);//setUserVisibleHint
            }
            fragment.d(true);
            fragment.e(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void a(ViewGroup container) {
        // currentTransaction is only cleared here; when null, this does nothing.
        z transaction = this.currentTransaction;
        if (transaction != null) {
            b.i.a.a_2 record = (b.i.a.a_2) transaction;
            if (record.i) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            t manager = record.a;
            // Pending operations run only while the manager is attached and not destroyed.
            if (manager.q != null && !manager.x) {
                manager.c(true);
                record.a(manager.A, manager.B);
                manager.f = true;
                try {
                    manager.c(manager.A, manager.B);
                } finally {
                    manager.g();
                }
                manager.o();
                manager.e();
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public boolean a(View view, Object object) {
        // A page matches when the fragment's root view is this view.
        return ((g_2) object).K == view;
    }

    @Override
    public Parcelable b() {
        // No state is saved, and restore ignores it, so page state is not kept across recreation.
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    /**
     * Builds the switcher tag, for example view id 5 and id 2 give "android:switcher:5:2".
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
