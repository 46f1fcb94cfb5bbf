// Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform Activity
// whose support fragment manager hands on to the platform FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Each call gives a new wrapper, unlike the support library's single manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
