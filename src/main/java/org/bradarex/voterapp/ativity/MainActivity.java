/*
 * Chooses one of two scanner fragments from a boolean extra on the launching intent and places it
 * in R.id.frame. Both fragments report back through listener interfaces whose shared
 * onFragmentInteraction does nothing here.
 */
package org.bradarex.voterapp.ativity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.fragment.CNICFragment;
import org.bradarex.voterapp.fragment.QRCodeFragment;

/**
 * Hosts the scanner screens: QRCodeFragment to mark a voter when EXTRA_MARK_VOTED is true,
 * CNICFragment to look a voter up otherwise.
 */
public class MainActivity extends AppCompatActivity implements CNICFragment.OnFragmentInteractionListener, QRCodeFragment.OnFragmentInteractionListener {
    public static final String EXTRA_MARK_VOTED = "mark-voted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment already in R.id.frame, and replacing it again would throw away that fragment's
        // state.
        if (savedInstanceState == null) {
            // A missing extra counts as false, so a plain launch opens CNICFragment.
            Fragment fragment = getIntent().getBooleanExtra(EXTRA_MARK_VOTED, false) ? new QRCodeFragment() : new CNICFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
