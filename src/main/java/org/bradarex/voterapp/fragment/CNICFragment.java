/*
 * Looks up a voter's detail from a CNIC that arrives by one of three routes: text typed in the
 * SearchView, a scanned QR code, or the "CNIC" extra returned by the AdvanceSearch activity. Each
 * route pops any detail already on the child back stack, puts a new UserDetailFragment into
 * fr_details and registers this fragment as its UserDetailEvent, so at most one detail entry is
 * ever stacked. UserDetailFragment reports back through successFullLoading, which shows the close
 * button, or onError, which shows a dialog. The camera runs only while the scanner is shown and
 * the fragment is resumed, and the host activity must implement OnFragmentInteractionListener.
 */
package org.bradarex.voterapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.ativity.AdvanceSearch;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.di.MessageDialogFragment;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CNICFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class CNICFragment extends Fragment implements UserDetailFragment.UserDetailEvent, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * The host activity is set in onAttach and cleared in onDetach; onButtonPressed forwards to it
     * only while it is set.
     */
    private OnFragmentInteractionListener mListener;
    View parentView;

    ImageButton ibClose,qrClose,qrRead;
    QRCodeReaderView qrCodeReaderView;

    FrameLayout frameLayout;
    RelativeLayout mContainer;
    SearchView searchView;
    RestApiClient restApiClient;
    boolean discardValue=false;
    boolean hasAppend=false;
    public CNICFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_cnic, container, false);
        ibClose= parentView.findViewById(R.id.ib_close);
        qrClose= parentView.findViewById(R.id.ib_qr_close);
        qrRead= parentView.findViewById(R.id.qr_read);
        searchView =  parentView.findViewById(R.id.search_view);
        frameLayout = parentView.findViewById(R.id.media_card_view);
        qrCodeReaderView = parentView.findViewById(R.id.qr_code);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Refocuses every 2000 ms while scanning.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        // The following setBackCamera call replaces this choice, so the back camera is the one
        // used.
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();
        searchView.setIconifiedByDefault(false);

        // Returning false leaves every key event to the SearchView's own handling.
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try
                {
                    // Text shorter than 12 characters is rejected. Text of 12 or more is passed on
                    // exactly as typed, dashes included, unlike the automatic lookup in
                    // onQueryTextChange.
                    if (s.length() < 12) {
                        MessageDialogFragment.newInstance("Please enter complete CNIC").show(getChildFragmentManager(), "Warning Dialog");
                    }
                    else {
                        // Popping first keeps the child back stack at one detail. The pop is
                        // queued before the commit, so it runs first.
                        if (getChildFragmentManager().getBackStackEntryCount()>0 )
                            getChildFragmentManager().popBackStack() ;
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                        UserDetailFragment detailFragment = UserDetailFragment.newInstance(s);
                        detailFragment.setUserDetailEvent(CNICFragment.this);
                        transaction.replace(R.id.fr_details,detailFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                }catch (Exception e){
                    Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                try{
                // This fires when the text reaches exactly 13 characters and inserts dashes after
                // the 5th and 12th: "1234512345671" becomes "12345-1234567-1", 15 characters, the
                // length a QR scan must have.
                if (s.length() == 13) {
                    if (getChildFragmentManager().getBackStackEntryCount()>0 )
                        getChildFragmentManager().popBackStack() ;
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                    UserDetailFragment detailFragment = UserDetailFragment.newInstance(s.substring(0, 5) + "-" + s.substring(5, 12) + "-" + s.substring(12, s.length()));
                    detailFragment.setUserDetailEvent(CNICFragment.this);
                    transaction.replace(R.id.fr_details,detailFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }catch (Exception e){
                    Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
                }
                return false;
            }
        });
        // Opens the scanner and clears any detail. ibClose is hidden because no detail is left to
        // close.
        qrRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChildFragmentManager().popBackStack();
                qrCodeReaderView.setVisibility(View.VISIBLE);
                qrClose.setVisibility(View.VISIBLE);
                qrCodeReaderView.startCamera();
                searchView.setIconified(true);
                ibClose.setVisibility(View.GONE);
            }
        });
        // Closes the scanner and releases the camera; the detail pane and the search field stay as
        // they are.
        qrClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrClose.setVisibility(View.GONE);
                qrCodeReaderView.setVisibility(View.GONE);
                qrCodeReaderView.stopCamera();
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
        mContainer = parentView.findViewById(R.id.container);
        restApiClient = new RestApiClient();


        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on each resume connects the @OnClick handlers for ib_close and iv_advance_search
        // through CNICFragment_ViewBinding; before the first resume those two views do nothing.
        ButterKnife.bind(this,parentView);
        // An open scanner gets back the camera that onPause stopped.
        if (qrCodeReaderView.getVisibility() == View.VISIBLE) qrCodeReaderView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground; onResume restarts it
        // only if the scanner is still shown.
        qrCodeReaderView.stopCamera();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try
        {
            // The view may never have been created, hence the null check.
            if(qrCodeReaderView!=null)  qrCodeReaderView.stopCamera();
            mListener = null;
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }

    }

    @Override
    public void successFullLoading() {
        try
        {
            ibClose.setVisibility(View.VISIBLE);
            // Empties the query without submitting it. An empty string is shorter than 13
            // characters, so onQueryTextChange starts no new lookup.
            searchView.setQuery("",false);
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }

    }

    @Override
    public void onError() {
        try{
            MessageDialogFragment.newInstance("Record not found").show(getChildFragmentManager(),"");
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }


    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        try{
            // Only 15-character text is looked up, the length of the dashed 5-7-1 form. Any other
            // text shows a dialog, one at a time, and leaves the camera running.
            if(text.length()==15){
                qrCodeReaderView.stopCamera();
                qrCodeReaderView.setVisibility(View.GONE);
                qrClose.setVisibility(View.GONE);

                if (getChildFragmentManager().getBackStackEntryCount()>0 )
                    getChildFragmentManager().popBackStack() ;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                UserDetailFragment detailFragment = UserDetailFragment.newInstance(text);
                detailFragment.setUserDetailEvent(CNICFragment.this);
                transaction.replace(R.id.fr_details,detailFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }else if (getChildFragmentManager().findFragmentByTag("Record not found") == null) {
                // showNow commits at once, so the tag can be found on the very next scan, and
                // repeated reads of the same bad code do not stack dialogs.
                MessageDialogFragment.newInstance("Record not found").showNow(getChildFragmentManager(),"Record not found");
            }
        }catch (Exception e){
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(),e.getMessage());
        }

    }

    @OnClick(R.id.ib_close)
    public void onCloseClick() {
        // Pops the single detail entry and leaves fr_details empty; ibClose reappears only after
        // the next successful load.
        getChildFragmentManager().popBackStack();
        ibClose.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_advance_search)
    void onAdvanceSearchClick() {
        // Request code 123 is matched in onActivityResult.
        startActivityForResult(new Intent(getActivity(),AdvanceSearch.class),123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 123 starts a lookup. Its "CNIC" extra is used as
        // given, with no length check and no dashes added.
        if(requestCode==123 && resultCode== Activity.RESULT_OK){

            if (getChildFragmentManager().getBackStackEntryCount()>0 )
                getChildFragmentManager().popBackStack() ;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            UserDetailFragment detailFragment = UserDetailFragment.newInstance(data.getStringExtra("CNIC"));
            detailFragment.setUserDetailEvent(CNICFragment.this);
            transaction.replace(R.id.fr_details,detailFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
