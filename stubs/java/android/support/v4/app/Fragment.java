// Stand-in for the support library's android.support.v4.app.Fragment (the old support library is
// not served): it hands everything on to the platform android.app.Fragment, which has getContext().
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one is a platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
