/*
 * Checks that the app's launcher entry resolves to LoginActivity, and that this screen, started
 * from that same launcher intent, builds its sign-in views.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.h2y.android.delivery2.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppHarness {

    @Test
    public void launcherEntryOpensTheLoginScreen() throws Exception {
        // Limiting the intent to the app's own package means the resolved activity must be one
        // this app declares.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // The activity is built from the resolved class name with the launcher intent, so the test
        // starts exactly what the launcher would start; setup runs create through resume, so the
        // layout is inflated.
        Activity login = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        assertTrue(login.findViewById(R.id.phone_et) instanceof AutoCompleteTextView);
        assertTrue(login.findViewById(R.id.code_et) instanceof EditText);
        assertEquals("获取验证码", ((Button) login.findViewById(R.id.getCode_btn)).getText().toString());
        // Only non-empty text is required for this view, so its wording may change without failing
        // the test.
        assertTrue(((TextView) login.findViewById(R.id.getCode_vioce)).getText().length() > 0);
        assertTrue(login.findViewById(R.id.login_btn).isShown());
    }
}
