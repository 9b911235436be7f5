/*
 * Compile-time stand-in for the old support library's Fragment (not served on Maven Central):
 * Glide 3 names it in an overload of Glide.with, and javac must see it to choose the overload
 * for an Activity. Nothing in the app makes one.
 */
package android.support.v4.app;

public class Fragment {
}
