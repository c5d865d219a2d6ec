/*
 * Runs the app once as a launcher would and prints what it shows. It builds a stub server with
 * port 0 and points UrlManager at it, unless the voterapp.server property names another server. It
 * then builds the manifest's launcher activity through setup and prints its title and the server.
 * Finally it walks the view tree, printing the id and text of each visible view that belongs to
 * the app.
 */
package org.bradarex.voterapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bradarex.voterapp.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q test -Dtest=Start): the stub server on 127.0.0.1, unless the system property
 * voterapp.server names another server, then the manifest's launcher activity, whose screen is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer(0);
        // When the property is set it wins; the stub still runs, but the app is pointed elsewhere.
        UrlManager.SERVER_URL = System.getProperty("voterapp.server", stub.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name from the launch intent, so whichever activity the
        // manifest marks as launcher is the one started.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println(activity.getTitle() + " (server " + UrlManager.SERVER_URL + ")");
        print(activity.getWindow().getDecorView());
        stub.stop();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Only ids from the app's own package are printed; framework ids such as
        // android:id/content are skipped, though their children are still walked.
        if (view.getId() != View.NO_ID && view.getResources().getResourcePackageName(view.getId()).equals("org.bradarex.voterapp")) {
            // Views that are not TextViews print with empty text.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
