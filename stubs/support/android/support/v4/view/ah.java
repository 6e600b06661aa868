/*
 * Stand-in for the Android support library's MenuItemCompat under its obfuscated name ah; its
 * static methods are MenuItemCompat's.
 */
package android.support.v4.view;

/**
 * Stand-in for the Android support library's MenuItemCompat under its obfuscated name ah; its
 * static methods are MenuItemCompat's.
 */
public class ah extends MenuItemCompat {
}
