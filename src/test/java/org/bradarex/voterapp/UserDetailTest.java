/*
 * Drives UsetDetailActivity under Robolectric against the stub server that StubServerRule starts
 * for each test. Each test logs in or stores a stale session, opens the activity with a card
 * number, then lets await idle the main looper until the background search's reply has changed the
 * views or shown a dialog. Only then does it assert. Two tests follow the family-number card into
 * FamilyDetailActivity, built from the intent that the click started.
 */
package org.bradarex.voterapp;

import static org.bradarex.voterapp.StubServerRule.await;
import static org.bradarex.voterapp.StubServerRule.dialogMessage;
import static org.bradarex.voterapp.StubServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.bradarex.voterapp.ativity.FamilyDetailActivity;
import org.bradarex.voterapp.ativity.UsetDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {
    /**
     * A new StubServer per test rereads voters.json and starts with no tokens, so a login or vote
     * from one test never carries into the next.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * setup() runs the activity through create, start and resume, which starts the search; it
     * returns before the reply arrives, so callers must await.
     */
    private UsetDetailActivity open(String cnic) {
        return controller(cnic).setup().get();
    }

    /**
     * Passes the card number as the "CNIC" extra; the controller is not yet created, so callers
     * pick which lifecycle steps to run.
     */
    private static ActivityController<UsetDetailActivity> controller(String cnic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsetDetailActivity.class).putExtra("CNIC", cnic);
        return Robolectric.buildActivity(UsetDetailActivity.class, intent);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void showsTextRecordAndItsFamily() {
        server.login();
        UsetDetailActivity activity = open("35202-1234567-1");
        // The frame turning visible is the sign that the reply has been applied.
        await(() -> activity.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        assertEquals("Ahmed Khan", text(activity, R.id.tv_name));
        assertEquals("Karim Khan", text(activity, R.id.tv_father_name));
        assertEquals("F-101", text(activity, R.id.tv_family_number));
        assertEquals("Government Boys School No. 1", text(activity, R.id.tv_polling_name));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_name).getVisibility());

        activity.findViewById(R.id.cv_family_number).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent can be read
        // only once.
        Intent family = shadowOf(activity).getNextStartedActivity();
        FamilyDetailActivity familyActivity = Robolectric.buildActivity(FamilyDetailActivity.class, family).setup().get();
        // The list is the first child of the fr_details container.
        RecyclerView list = (RecyclerView) ((ViewGroup) familyActivity.findViewById(R.id.fr_details)).getChildAt(0);
        await(() -> list.getChildCount() == 3);
        assertEquals("Sadia Ahmed", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        familyActivity.findViewById(R.id.back).performClick();
        assertTrue(familyActivity.isFinishing());
    }

    @Test
    public void showsImageRecordAsImages() {
        server.login();
        UsetDetailActivity activity = open("61101-1111111-5");
        await(() -> activity.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        // The stub gives each record an img_url of its own url plus "img", so every image URL
        // should fall under this prefix.
        String images = server.stub.url() + "img/";
        for (int id : new int[]{R.id.iv_name, R.id.iv_father_name, R.id.iv_age, R.id.iv_address, R.id.iv_serial_number}) {
            SimpleDraweeView view = activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            // Relies on the Fresco controller's toString naming the URI it loads.
            assertTrue(view.getController().toString().contains(images));
        }
        assertTrue(((SimpleDraweeView) activity.findViewById(R.id.iv_name)).getController().toString().contains(images + "name.png"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_name).getVisibility());
        assertEquals("61101-1111111-5", text(activity, R.id.iv_cnic));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_family_number).getVisibility());
        assertTrue(((SimpleDraweeView) activity.findViewById(R.id.iv_family_number)).getController().toString().contains(images + "family.png"));

        activity.findViewById(R.id.cv_family_number).performClick();
        FamilyDetailActivity familyActivity = Robolectric.buildActivity(FamilyDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) familyActivity.findViewById(R.id.fr_details)).getChildAt(0);
        // Only the first row is checked, so one laid-out row is enough.
        await(() -> list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_family_number).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_family_number).getVisibility());
    }

    @Test
    public void unknownCnicSaysRecordNotFound() throws InterruptedException {
        server.login();
        open("00000-0000000-0");
        await(() -> "Record not found".equals(dialogMessage()));

        // Left while the search runs: closed, nothing is shown; sent to the background, the search
        // runs again on return.
        controller("00000-0000000-0").create().start().resume().pause().stop().destroy();
        // Waits for the destroyed activity's request to reply and runs whatever it posted, so that
        // it cannot land during the next case.
        settle();
        ActivityController<UsetDetailActivity> controller = controller("00000-0000000-0").create().start().resume();
        // Saving state between pause and stop follows the order Android uses when an activity goes
        // to the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        settle();
        // Clears the dialogs shown so far, so that the await below only passes on a dialog from
        // the search run after restart.
        ShadowAlertDialog.reset();
        controller.restart().resume();
        await(() -> "Record not found".equals(dialogMessage()));
    }

    @Test
    public void endedSessionReturnsToLogin() {
        // The server never issued the "stale" token, so the search answers 401 Unauthenticated.
        StubServerRule.staleLogin();
        UsetDetailActivity activity = open("35202-1234567-1");
        // Waits for the ended-session dialog, presses OK, then checks that the login is cleared
        // and that LoginActivity was started.
        StubServerRule.confirmSessionEnded(activity);
        assertTrue(activity.isFinishing());
    }
}
