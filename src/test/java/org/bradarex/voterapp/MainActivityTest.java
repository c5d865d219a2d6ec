package org.bradarex.voterapp;

import static org.bradarex.voterapp.StubServerRule.await;
import static org.bradarex.voterapp.StubServerRule.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.bradarex.voterapp.ativity.AdvanceSearch;
import org.bradarex.voterapp.ativity.MainActivity;
import org.bradarex.voterapp.fragment.CNICFragment;
import org.bradarex.voterapp.fragment.QRCodeFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Opens MainActivity as the user does, from AdvanceSearch's action bar menu.
     */
    private MainActivity openFromMenu(int item) {
        server.login();
        AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
        shadowOf(search).clickMenuItem(item);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    private static String name(MainActivity activity) {
        View view = activity.findViewById(R.id.tv_name);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void cnicLookupByTypingScanningAndAdvanceSearch() {
        MainActivity activity = openFromMenu(R.id.menu_cnic_lookup);
        CNICFragment fragment = (CNICFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        SearchView searchView = activity.findViewById(R.id.search_view);

        searchView.setQuery("3520212345671", false);
        await(() -> "Ahmed Khan".equals(name(activity)));
        assertEquals("35202-1234567-1", ((TextView) activity.findViewById(R.id.iv_cnic)).getText().toString());

        searchView.setQuery("35202123", true);
        await(() -> "Please enter complete CNIC".equals(dialogMessage()));

        fragment.onQRCodeRead("35202-1234567-2", null);
        await(() -> "Sadia Ahmed".equals(name(activity)));

        activity.findViewById(R.id.iv_advance_search).performClick();
        // ButterKnife's debounced clicks stay off, for every later test too, until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdvanceSearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marksVoterAndReportsFailedVote() {
        MainActivity activity = openFromMenu(R.id.menu_mark_voted);
        QRCodeFragment fragment = (QRCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);

        fragment.onQRCodeRead("35202-1234567-1", null);
        await(() -> activity.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        assertEquals("Ahmed Khan", name(activity));
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "Voter is marked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.stub.voter("35202-1234567-1").get("is_voted").getAsInt());

        fragment.onQRCodeRead("35202-1234567-2", null);
        await(() -> activity.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        fragment.onQRCodeRead("00000-0000000-0", null);
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "Record cannot be saved".equals(dialogMessage()));
        assertEquals(0, server.stub.voter("35202-1234567-2").get("is_voted").getAsInt());
    }
}
