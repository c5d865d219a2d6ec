/*
 * Robolectric tests of MainActivity's two scanner screens, opened as a user would from
 * AdvanceSearch's menu after a stored login. They cover looking up voters by typed, scanned and
 * malformed codes. They also cover marking voters: a code read while a detail is already shown,
 * and a save that fails. Further tests check a vote still running when the screen is closed or
 * sent to the background, and that the camera preview stops on pause and starts again on resume.
 * QR reads are fed straight to the fragments' onQRCodeRead, and votes are checked against the stub
 * server's records, not only against what the screen shows.
 */
package org.bradarex.voterapp;

import static org.bradarex.voterapp.StubServerRule.await;
import static org.bradarex.voterapp.StubServerRule.dialogMessage;
import static org.bradarex.voterapp.StubServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.client.android.camera.open.OpenCamera;

import java.lang.reflect.Field;

import org.bradarex.voterapp.ativity.AdvanceSearch;
import org.bradarex.voterapp.ativity.MainActivity;
import org.bradarex.voterapp.fragment.CNICFragment;
import org.bradarex.voterapp.fragment.QRCodeFragment;
import org.bradarex.voterapp.stub.StubServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Opens MainActivity as the user does, from AdvanceSearch's action bar menu.
     */
    private ActivityController<MainActivity> openFromMenu(int item) {
        // A stored login keeps AdvanceSearch open, instead of sending it back to the login screen.
        server.login();
        AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
        shadowOf(search).clickMenuItem(item);
        // The intent that AdvanceSearch started, with or without its mark-voted extra, is replayed
        // to build MainActivity; setup brings it to resumed.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(search).getNextStartedActivity()).setup();
    }

    /**
     * Scans a voter on the mark-voted screen and waits for the OK button under the voter's detail.
     */
    private static QRCodeFragment scan(MainActivity activity, String cnic) {
        // MainActivity places its fragment in R.id.frame.
        QRCodeFragment fragment = (QRCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Calls the reader callback directly with no points, in place of a camera decode.
        fragment.onQRCodeRead(cnic, null);
        // The OK button becoming visible means the detail lookup has returned.
        await(() -> activity.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        return fragment;
    }

    private static int voted(StubServer stub, String cnic) {
        // Reads the is_voted value the stub stores for that voter; in these tests it is 0 or 1.
        return stub.voter(cnic).get("is_voted").getAsInt();
    }

    private static String name(MainActivity activity) {
        View view = activity.findViewById(R.id.tv_name);
        // Null when no view with that id is in the hierarchy.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void cnicLookupByTypingScanningAndAdvanceSearch() {
        MainActivity activity = openFromMenu(R.id.menu_cnic_lookup).get();
        CNICFragment fragment = (CNICFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        SearchView searchView = activity.findViewById(R.id.search_view);

        // A code that is no CNIC, read again and again, shows one dialog.
        fragment.onQRCodeRead("not a cnic", null);
        // Running the main looper between the two reads lets the first dialog be added before the
        // second read, so the count below shows the repeat was dropped and not just still queued.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onQRCodeRead("not a cnic", null);
        await(() -> "Record not found".equals(dialogMessage()));
        // One child fragment means the repeated read added no second dialog.
        assertEquals(1, fragment.getChildFragmentManager().getFragments().size());

        // Thirteen digits with no dashes are looked up as typed, without submitting, and are shown
        // with their dashes: 3520212345671 becomes 35202-1234567-1.
        searchView.setQuery("3520212345671", false);
        await(() -> "Ahmed Khan".equals(name(activity)));
        assertEquals("35202-1234567-1", ((TextView) activity.findViewById(R.id.iv_cnic)).getText().toString());

        // Eight submitted digits are too short for a CNIC.
        searchView.setQuery("35202123", true);
        await(() -> "Please enter complete CNIC".equals(dialogMessage()));

        // A scanned code that already has dashes is looked up as it is.
        fragment.onQRCodeRead("35202-1234567-2", null);
        await(() -> "Sadia Ahmed".equals(name(activity)));

        activity.findViewById(R.id.iv_advance_search).performClick();
        // ButterKnife's debounced clicks stay off, for every later test too, until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap is expected to start AdvanceSearch.
        assertEquals(AdvanceSearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marksVoterOnScreenAndReportsFailedVote() {
        MainActivity activity = openFromMenu(R.id.menu_mark_voted).get();
        scan(activity, "35202-1234567-1");
        assertEquals("Ahmed Khan", name(activity));
        // OK marks the voter whose detail is shown.
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "Voter is marked".equals(ShadowToast.getTextOfLatestToast()));
        // The vote must reach the stub's records, not only show a toast.
        assertEquals(1, voted(server.stub, "35202-1234567-1"));

        // A code read while a detail is shown does not change the voter that OK marks.
        QRCodeFragment fragment = scan(activity, "35202-1234567-2");
        // The third voter's code arrives while voter 2's detail is still up.
        fragment.onQRCodeRead("35202-7654321-3", null);
        activity.findViewById(R.id.btn_ok).performClick();
        // Two toasts in all, the second one for voter 2.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, voted(server.stub, "35202-1234567-2"));
        // Voter 3 is still unmarked, so the read during the detail was ignored.
        assertEquals(0, voted(server.stub, "35202-7654321-3"));

        scan(activity, "35202-7654321-3");
        // The server stops after the lookup but before OK, so only the save fails.
        server.stub.stop();
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "Record cannot be saved".equals(dialogMessage()));
        // After the failure the scanner is back and the loading screen is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_code).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_screen).getVisibility());
    }

    @Test
    public void voteRunningWhileTheScreenIsLeft() throws InterruptedException {
        // Closed: the vote is still cast, and nothing is shown.
        ActivityController<MainActivity> closed = openFromMenu(R.id.menu_mark_voted);
        scan(closed.get(), "35202-1234567-1");
        closed.get().findViewById(R.id.btn_ok).performClick();
        // The activity is destroyed right after OK; the vote already sent must still reach the
        // stub.
        closed.pause().stop().destroy();
        // The wait is on the stub, not the UI, because the closed screen shows nothing.
        await(() -> voted(server.stub, "35202-1234567-1") == 1);
        // Leftover work of the destroyed screen is settled before the second case starts.
        settle();

        // Sent to the background: the failure is shown on return, with the scanner back.
        ActivityController<MainActivity> controller = openFromMenu(R.id.menu_mark_voted);
        MainActivity activity = controller.get();
        scan(activity, "35202-1234567-2");
        server.stub.stop();
        activity.findViewById(R.id.btn_ok).performClick();
        // Saving the instance state and then stopping is what a move to the background does; the
        // failing request is still running at this point.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The request fails while the activity is stopped.
        settle();
        // The failure dialog must appear only once the activity is back on screen.
        controller.restart().resume();
        await(() -> "Record cannot be saved".equals(dialogMessage()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_code).getVisibility());
    }

    @Test
    public void scannersLetTheCameraGoWhilePaused() throws ReflectiveOperationException {
        // Registers a camera so the scanners have one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        cameraFollowsPause(openFromMenu(R.id.menu_mark_voted));
        ActivityController<MainActivity> lookup = openFromMenu(R.id.menu_cnic_lookup);
        // The lookup screen starts its reader only after qr_read is tapped.
        lookup.get().findViewById(R.id.qr_read).performClick();
        cameraFollowsPause(lookup);
    }

    private static void cameraFollowsPause(ActivityController<MainActivity> controller) throws ReflectiveOperationException {
        QRCodeReaderView reader = controller.get().findViewById(R.id.qr_code);
        // Robolectric's window makes no surface, so the test hands the reader one.
        reader.surfaceCreated(reader.getHolder());
        // The reader's private camera manager, and the camera it opened, are reached by
        // reflection.
        Camera camera = ((OpenCamera) field(field(reader, "mCameraManager"), "openCamera")).getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing must stop the preview and resuming must start it again, on both screens.
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        controller.resume();
        assertTrue(shadowOf(camera).isPreviewing());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the owner's own class, not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

}
