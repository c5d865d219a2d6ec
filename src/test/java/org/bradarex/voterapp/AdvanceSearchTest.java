/*
 * Robolectric tests of AdvanceSearch against the stub server that StubServerRule provides. Typing
 * a CNIC inserts separators; a search lists the matching rows, and tapping a row opens the next
 * screen with that CNIC. A search with no match empties the list and shows a toast, an ended
 * session returns to login, and a failed request shows its error and hides the loading screen.
 * Results arrive asynchronously, so the tests check them through await.
 */
package org.bradarex.voterapp;

import static org.bradarex.voterapp.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import org.bradarex.voterapp.ativity.AdvanceSearch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds a resumed activity, types the cnic and taps search without waiting; callers await the
     * result.
     */
    private AdvanceSearch search(String cnic) {
        AdvanceSearch activity = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_search)).setText(cnic);
        activity.findViewById(R.id.btn_search).performClick();
        return activity;
    }

    @Test
    public void typedDigitsGetSeparatorsAndListMatchingRows() {
        server.login();
        AdvanceSearch activity = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
        TextView field = activity.findViewById(R.id.et_search);
        // Each digit is sent as a key press rather than set with setText, so the field's
        // per-keystroke formatting runs. KEYCODE_0 plus the digit's value gives that digit's key
        // code: for example, '5' gives KEYCODE_5.
        for (char digit : "3520212345".toCharArray()) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        // The ten typed digits come back as five digits, a dash, then the next five.
        assertEquals("35202-12345", field.getText().toString());
        activity.findViewById(R.id.btn_search).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The stub answers this prefix with two voters.
        await(() -> list.getChildCount() == 2);
        assertEquals("35202-1234567-1", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("35202-1234567-2", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        // Tapping the second row must start the next screen with that row's CNIC, which proves the
        // reported position maps back to the right voter.
        assertEquals("35202-1234567-2", shadowOf(activity).getNextStartedActivity().getStringExtra("CNIC"));
    }

    @Test
    public void noMatchSaysNoRecordFoundAndEmptiesTheList() {
        server.login();
        AdvanceSearch activity = search("35202");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A first search fills the list, so the later miss has rows to clear.
        await(() -> list.getChildCount() == 3);
        ((TextView) activity.findViewById(R.id.et_search)).setText("999");
        activity.findViewById(R.id.btn_search).performClick();
        // Both conditions are awaited together, because the toast alone would not prove the old
        // rows were removed.
        await(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
    }

    @Test
    public void endedSessionReturnsToLogin() {
        StubServerRule.staleLogin();
        AdvanceSearch activity = search("35202");
        // A search made with an ended stored session must lead back to the login screen, which
        // confirmSessionEnded checks.
        StubServerRule.confirmSessionEnded(activity);
    }

    @Test
    public void failedRequestShowsItsMessage() {
        server.login();
        // Stopping the stub after login leaves a stored session but no server, so the request
        // fails at connection.
        server.stub.stop();
        AdvanceSearch activity = search("35202");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The connection error names the stub's loopback address; the toast text is also passed as
        // the failure message, to show what appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        // The loading screen must be hidden again after a failure, and not only after a success.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.loading_screen).getVisibility());
    }
}
