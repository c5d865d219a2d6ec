/*
 * Robolectric tests of the login screen. A first sign-in asks for the camera permission and goes
 * on only once it is granted; it then stores the login and opens AdvanceSearch. Empty or wrong
 * credentials show a dialog and keep the form, and a stored session skips the screen. A reply
 * whose user id is zero shows its message with a retry button in place of the form. The helpers
 * build the activity, fill the two fields, grant the camera and tap sign in. The last test points
 * the app at its own MockWebServer with a single queued reply.
 */
package org.bradarex.voterapp;

import static org.bradarex.voterapp.StubServerRule.await;
import static org.bradarex.voterapp.StubServerRule.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.bradarex.voterapp.ativity.AdvanceSearch;
import org.bradarex.voterapp.ativity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Only fills the fields; the caller taps sign in, because the first test must tap before the
     * camera is granted.
     */
    private static LoginActivity type(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    private static LoginActivity signIn(String email, String password) {
        // Granting the camera first means the sign-in tap does not stop at a permission request.
        grantCamera();
        LoginActivity activity = type(email, password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        return activity;
    }

    private static void grantCamera() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void asksForCameraThenLogsInAndOpensSearch() {
        // No server.login() here, so the app has no stored session and the form is shown.
        LoginActivity activity = type("officer@example.com", "secret123");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The permission request starts the system's permission activity; it is taken off the
        // queue so that the next check sees AdvanceSearch.
        shadow.getNextStartedActivity(); // the system's permission screen
        // The shadow is granted the permission too, so the app's permission state agrees with the
        // result passed in below.
        grantCamera();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(AdvanceSearch.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The login must be stored through VoterApp, token included, for later screens to use.
        assertNotNull(VoterApp.getInstance().getLoginResponse().getUser().getApi_token());
    }

    @Test
    public void refusesMissingAndWrongCredentials() {
        // An empty email gets a dialog asking for it.
        LoginActivity activity = signIn("", "secret123");
        await(() -> "Please enter email".equals(dialogMessage()));

        ((TextView) activity.findViewById(R.id.email)).setText("officer@example.com");
        ((TextView) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        await(() -> "These credentials do not match our records.".equals(dialogMessage()));
        // A wrong password keeps the form on screen, unlike the id-zero reply in the last test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void storedSessionGoesStraightToSearch() {
        // With a login already stored, creating the activity forwards to AdvanceSearch and
        // finishes it.
        server.login();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvanceSearch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userIdZeroShowsRetryAndMessage() throws Exception {
        try (MockWebServer mock = new MockWebServer()) {
            // The status is true, yet the id is 0: the screen must treat this as a refusal and
            // show the reply's own message.
            mock.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"Account disabled\",\"user\":{\"id\":0}}"));
            // Points the app at this server, whose queue holds only the reply above.
            UrlManager.SERVER_URL = mock.url("/").toString();
            LoginActivity activity = signIn("officer@example.com", "secret123");
            await(() -> "Account disabled".equals(dialogMessage()));
            // The retry icon is shown and the form hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_refresh).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.login_form).getVisibility());
        }
    }
}
