/*
 * Stand-in for the Android support library's FragmentManager implementation (obfuscated name u),
 * the concrete wrapper over the framework FragmentManager.
 */
package android.support.v4.app;

/**
 * Stand-in for the Android support library's FragmentManager implementation (obfuscated name u),
 * the concrete wrapper over the framework FragmentManager.
 */
public class u extends FragmentManager {

    u(android.app.FragmentManager fm) {
        super(fm);
    }
}
