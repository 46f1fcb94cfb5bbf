// Stand-in for the support library's android.support.v4.app.FragmentManager: hands on to the
// platform android.app.FragmentManager.
package android.support.v4.app;

/**
 * Only beginTransaction is here; the support FragmentManager also has findFragmentById,
 * popBackStack and more.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
