// Stand-in for the support library's android.support.v4.view.PagerAdapter: the adapter that gives
// ViewPager its pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Every method here is abstract. The support class gives bodies to all but getCount and
 * isViewFromObject, and adds notifyDataSetChanged.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Adds the page at position to container and returns the key object of that page. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page made by instantiateItem from container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
