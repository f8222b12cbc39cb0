/*
 * Launches the app's manifest launcher activity under Robolectric from a JUnit test and prints its
 * action bar title, the first URL its web view loaded, and whether the offline message is shown.
 */
package com.galbera.apps.refillquick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: the host, Robolectric, launches the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity; if the manifest declares none this is null and the
        // next line throws NullPointerException.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails with ClassCastException if the launcher activity is not RefillQuick.
        RefillQuick app = (RefillQuick) Robolectric.buildActivity(main, launcher).setup().get();
        System.out.println(app.getSupportActionBar().getTitle() + " started: loading "
                + shadowOf(app.webview).getLastLoadedUrl() + ", offline message "
                + (app.txt1.getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden"));
    }
}
