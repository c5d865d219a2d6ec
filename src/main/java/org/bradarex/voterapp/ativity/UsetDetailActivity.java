/*
 * Shows one voter's details: the CNIC passed in the intent goes to a UserDetailFragment placed in
 * the frame. The fragment's callbacks then switch from the loading indicator to the content or to
 * a Record not found dialog.
 */
package org.bradarex.voterapp.ativity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wang.avi.AVLoadingIndicatorView;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.di.MessageDialogFragment;
import org.bradarex.voterapp.fragment.UserDetailFragment;

public class UsetDetailActivity extends AppCompatActivity {
    AVLoadingIndicatorView avLoadingIndicatorView;
    FrameLayout frameLayout;
    ImageButton ivBack;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uset_detail);
        avLoadingIndicatorView = findViewById(R.id.avi_loading);
        frameLayout = findViewById(R.id.frame);
        // Indicator visible and frame hidden until the fragment reports back through
        // UserDetailEvent.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UserDetailFragment userDetailFragment = UserDetailFragment.newInstance(getIntent().getStringExtra("CNIC"));
        // The callback is set before the transaction is committed, so it is in place before the
        // fragment is attached.
        userDetailFragment.setUserDetailEvent(new UserDetailFragment.UserDetailEvent() {
            @Override
            public void successFullLoading() {
                avLoadingIndicatorView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onError() {
                // On error the frame stays hidden; only the indicator goes away and the dialog is
                // shown.
                avLoadingIndicatorView.setVisibility(View.GONE);
                // Showing the dialog can throw, for example once the activity state is already
                // saved; the exception is logged with the app class's package as the tag instead
                // of crashing.
                try {
                    MessageDialogFragment.newInstance("Record not found").show(getSupportFragmentManager(),"");
                }catch (Exception exception){
                    Log.e(VoterApp.getInstance().getClass().getPackage().toString(),exception.getMessage());
                }
            }
        });

        fragmentTransaction.replace(R.id.frame,userDetailFragment);
        fragmentTransaction.commit();
    }

}
