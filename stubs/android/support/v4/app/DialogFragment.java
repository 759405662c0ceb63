/*
 * Stand-in for the support library's DialogFragment (not served by Maven Central): the
 * framework's own DialogFragment under the support name.
 */
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
