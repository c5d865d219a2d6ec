/*
 * Scans a voter's QR code, shows that voter's detail and, when OK is pressed, records a vote for
 * them on the server. A scan opens a UserDetailFragment in fr_details only when the child fragment
 * manager is empty, and the scanned text is kept in qrCodeRead. When the detail loads,
 * successFullLoading shows OK. OK posts a one-vote list to "vote-cast" on a background thread and
 * reports the result on the UI thread with a toast or a dialog. showLoading, stopLoading,
 * showError and hideError switch between the loading, error and scanner views, and the camera
 * follows onResume and onPause.
 */
package org.bradarex.voterapp.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.di.MessageDialogFragment;
import org.bradarex.voterapp.model.Messages;
import org.bradarex.voterapp.model.Vote;
import org.bradarex.voterapp.rest.QRSubmit;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QRCodeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QRCodeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QRCodeFragment extends Fragment implements UserDetailFragment.UserDetailEvent, QRCodeReaderView.OnQRCodeReadListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    View parentView;

    QRCodeReaderView qrCodeReaderView;

    /**
     * frameLayout is the loading_screen view shown with the spinner; detailLayout is the
     * fr_details pane, whose visibility successFullLoading reads.
     */
    FrameLayout frameLayout,detailLayout;

    private ImageButton ivRetry;

    private AVLoadingIndicatorView mLoading;



    Button btnOk;

    /**
     * The text whose detail the scanner opened last; the OK button submits it as the vote's CNIC.
     */
    String qrCodeRead;

    public QRCodeFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static QRCodeFragment newInstance(String param1, String param2) {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        frameLayout=  parentView.findViewById(R.id.loading_screen);
        detailLayout = parentView.findViewById(R.id.fr_details);
        qrCodeReaderView = parentView.findViewById(R.id.qr_code);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        // The following setBackCamera call replaces this choice, so the back camera is used.
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();


        mLoading = parentView.findViewById(R.id.avi_loading);
        ivRetry = parentView.findViewById(R.id.iv_refresh);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnOk=parentView.findViewById(R.id.btn_ok);
         btnOk.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 try
                 {
                     // Removes the detail before submitting. qrCodeRead still holds its text, so
                     // the vote goes to the voter who was shown.
                     getChildFragmentManager().popBackStack();

                     btnOk.setVisibility(View.GONE);
                     showLoading();


                     // The request body is a QRSubmit wrapping a one-element list whose Vote
                     // carries only the CNIC. The list is final so the background Runnable can use
                     // it.
                     final List<Vote> voteList=new ArrayList<Vote>();
                     Vote vote=new Vote();
                    vote.setCNIC(qrCodeRead);
                     voteList.add(vote);

                     VoterApp.getInstance().runInBackground(new Runnable() {
                         @Override
                         public void run() {

                             RestApiClient apiClient = new RestApiClient();
                             String url = "vote-cast";
                             // PostCall blocks, so it runs inside the Runnable given to
                             // runInBackground, with useToken false. It returns a parsed Messages,
                             // a status-false Messages for any failure, or null for an empty
                             // reply.
                             final Messages messages = apiClient.PostCall(url, new Gson().toJson(new QRSubmit(voteList)), Messages.class, false);

                             VoterApp.getInstance().runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     // Nothing is shown once the fragment has left its activity.
                                     if (!isAdded()) return;

                                     // Null when the server reply is empty. After the screen was left
                                     // (state saved), the dialog still waits for the user's return.
                                     if (messages != null) {
                                         // Any reply whose isStatus is false gets the same dialog
                                         // as a null reply.
                                         if (messages.isStatus()) {
                                             Toast.makeText(getContext(), "Voter is marked", Toast.LENGTH_LONG).show();
                                             // popBackStack throws once state is saved, so it is
                                             // skipped in that case.
                                             if (!isStateSaved()) getChildFragmentManager().popBackStack();
                                         }else
                                         {
                                             // commitAllowingStateLoss lets the dialog be added
                                             // even after state is saved, where show would throw.
                                             getChildFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance("Record cannot be saved"), "").commitAllowingStateLoss();

                                         }
                                     }
                                     else
                                     {
                                         getChildFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance("Record cannot be saved"), "").commitAllowingStateLoss();

                                     }

                                     // The spinner and the detail pane are put away whatever the outcome.
                                     stopLoading();
                                     detailLayout.setVisibility(View.GONE);
                                 }
                             });
                         }
                     });
                 }catch (Exception e){
                     Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());

                 }
             }
         });


        return parentView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is started again by onResume.
        qrCodeReaderView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
        // The camera is started on each resume, whether or not the scanner is shown; any exception
        // is only logged.
        qrCodeReaderView.startCamera();
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try
        {
            // The view may never have been created, hence the null check.
            if(qrCodeReaderView!=null)qrCodeReaderView.stopCamera();

            mListener = null;
        }catch (Exception e)
        {Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());}

    }


    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        try {
            // Any fragment in the child manager, whether the detail or a dialog added there,
            // blocks new scans. One code is handled at a time, and a "Record not found" dialog
            // must be dismissed before the next scan.
            if (getChildFragmentManager().getFragments().size() == 0) {
                // Stored only with the detail it opens, so OK submits the voter on screen.
                qrCodeRead=text;
                detailLayout.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                UserDetailFragment detailFragment = UserDetailFragment.newInstance(text);
                detailFragment.setUserDetailEvent(QRCodeFragment.this);
                transaction.replace(R.id.fr_details, detailFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());}
    }

    @Override
    public void successFullLoading() {
        try{
            // OK appears only while the detail pane is visible. For example, after onError makes
            // the pane INVISIBLE, OK stays hidden.
            if(detailLayout.getVisibility()==View.VISIBLE)
            {
                btnOk.setVisibility(View.VISIBLE);
            }
            else{
                btnOk.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }

    }

    @Override
    public void onError() {
        try{
            // Pops the detail and hides the pane and OK with INVISIBLE, which keeps their layout
            // space. The dialog shown next blocks further scans until it is dismissed.
            getChildFragmentManager().popBackStack();
            detailLayout.setVisibility(View.INVISIBLE);
            btnOk.setVisibility(View.INVISIBLE);

            MessageDialogFragment.newInstance("Record not found").show(getChildFragmentManager(),"");

        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }
    }

    void showLoading() {
        try {
            // hideError first sets the scanner GONE and hides retry and the spinner. The next
            // lines show the loading screen and spinner again and leave the scanner INVISIBLE.
            hideError();

            frameLayout.setVisibility(View.VISIBLE);
            qrCodeReaderView.setVisibility(View.INVISIBLE);

            mLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }catch (Exception e)
        {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }
    }

    void stopLoading()
    {
        try {
        // Undoes showLoading: the scanner comes back on screen, the loading screen is gone and the
        // spinner is hidden.
        qrCodeReaderView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        mLoading.hide();
        }catch (Exception e)
        {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }
    }

    void showError()
    {
        // After stopLoading, the loading screen is shown again with the retry button but without
        // the spinner, and the scanner stays visible.
        stopLoading();
        frameLayout.setVisibility(View.VISIBLE);
        qrCodeReaderView.setVisibility(View.VISIBLE);

        ivRetry.setVisibility(View.VISIBLE);

        mLoading.hide();
    }

    void hideError() {
        try {
            qrCodeReaderView.setVisibility(View.GONE);

            ivRetry.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            mLoading.hide();

        }catch (Exception e)
        {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
