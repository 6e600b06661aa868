/*
 * Stand-in for the Android support library's FragmentTransaction: a thin wrapper over the
 * framework android.app.FragmentTransaction.
 */
package android.support.v4.app;

/**
 * Stand-in for the Android support library's FragmentTransaction: a thin wrapper over the framework
 * android.app.FragmentTransaction.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Throws IllegalStateException after the activity saved its state, as the framework does. */
    public int commit() {
        return transaction.commit();
    }
}
