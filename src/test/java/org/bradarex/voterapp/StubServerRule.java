package org.bradarex.voterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.bradarex.voterapp.ativity.LoginActivity;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.rest.LoginResponse;
import org.bradarex.voterapp.stub.StubServer;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the stub server on a free port for each test and points UrlManager.SERVER_URL at it.
 */
public class StubServerRule extends ExternalResource {
    public StubServer stub;

    @Override
    protected void before() throws Exception {
        stub = new StubServer(0);
        UrlManager.SERVER_URL = stub.url();
    }

    @Override
    protected void after() {
        stub.stop();
    }

    /**
     * Logs in through the app's own client and stores the session as LoginActivity does.
     */
    public void login() {
        VoterApp.getInstance().setLoginResult(new RestApiClient().PostCall("api/login",
                "{\"email\":\"officer@example.com\",\"password\":\"secret123\"}", LoginResponse.class, false));
    }

    /**
     * Stores a session whose token the server never gave.
     */
    public static void staleLogin() {
        VoterApp.getInstance().setLoginResult(new Gson().fromJson(
                "{\"status\":true,\"user\":{\"id\":1,\"api_token\":\"stale\"}}", LoginResponse.class));
    }

    /**
     * Runs the main looper until the background work has posted what makes done true.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /**
     * Gives a background request time to post its reply, then runs what it posted.
     */
    public static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the ended-session dialog: its OK clears the stored login and opens LoginActivity.
     */
    public static void confirmSessionEnded(Activity activity) {
        await(() -> "You session is expired please login again".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> VoterApp.getInstance().getLoginResponse() == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
