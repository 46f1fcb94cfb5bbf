// Stand-in for the ConvenientBanner library's Holder: makes the view of one banner page and shows
// that page's data in it.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
