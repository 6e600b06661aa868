/*
 * Stand-in for the Android support library's FragmentManager: a thin wrapper over the framework
 * android.app.FragmentManager, whose fragments are all support Fragments here.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android support library's FragmentManager: a thin wrapper over the framework
 * android.app.FragmentManager, whose fragments are all support Fragments here.
 */
public class FragmentManager {

    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : fm.getFragments()) {
            fragments.add((Fragment) fragment);
        }
        return fragments;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }
}
