/*
 * Shows a family's voter records: the list passed in the intent is handed to a FamilyFragment
 * placed in the fr_details container, and the back button closes the screen.
 */
package org.bradarex.voterapp.ativity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.fragment.FamilyFragment;
import org.bradarex.voterapp.model.VoterDetails;

public class FamilyDetailActivity extends AppCompatActivity implements FamilyFragment.OnListFragmentInteractionListener {
    /**
     * Intent key under which callers put the serialized ArrayList of VoterDetails.
     */
    public static String ARG_PARAM = "param-voter-detail";

    ArrayList<VoterDetails> voterDetails;
    ImageButton back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
         back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
        // Without the extra no fragment is added and the container stays empty.
        if(getIntent()!=null){
            if(getIntent().hasExtra(ARG_PARAM)){
                // The cast relies on the caller having stored an ArrayList of VoterDetails;
                // another type under this key would throw ClassCastException.
                voterDetails = (ArrayList<VoterDetails>) getIntent().getExtras().getSerializable(ARG_PARAM);
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fr_details,FamilyFragment.newInstance(voterDetails));
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onListFragmentInteraction(VoterDetails item) {

    }
}
