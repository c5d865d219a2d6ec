/*
 * Looks up one voter by the ID string passed in the arguments and shows the result. On every
 * resume it binds the views, shows a loading overlay and runs the search request on a background
 * thread. The result is then posted to the UI thread, which keeps only the records whose ID card
 * number equals the query and fills either text views or image views, depending on each record's
 * isUrdu flag. A failed response whose message contains "Unauthenticated" leads to a forced
 * logout. cnicResponse is shared by the background runnable, the UI runnables and the
 * family-number click handler. A host may register a UserDetailEvent listener to hear about
 * success or error.
 */
package org.bradarex.voterapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Collection;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.ativity.FamilyDetailActivity;
import org.bradarex.voterapp.ativity.LoginActivity;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.di.MessageDialogFragment;
import org.bradarex.voterapp.model.VoterDetails;
import org.bradarex.voterapp.rest.CNICResponse;

public class UserDetailFragment extends Fragment {
    /**
     * Bundle key for the ID string; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param-cnic";

    /**
     * One client per fragment instance, called only from the background runnable in CNICSearch.
     */
    RestApiClient restApiClient = new RestApiClient();
    /**
     * Last search response, written on the background thread and read by the UI runnables and
     * onFamilyNumberClick; it stays null until the first request returns.
     */
    CNICResponse cnicResponse;
    /**
     * The query sent to the server; if no arguments were set it stays null, and the concatenated
     * request then carries the text null.
     */
    private String CNIC;
    private AVLoadingIndicatorView mLoading;
    private ImageButton ivRetry;

    View parentView;
    /**
     * Optional listener set through setUserDetailEvent; the success path checks it for null.
     */
    UserDetailEvent userDetailEvent;
    /**
     * Filled in by ButterKnife.bind in onResume and cleared by the matching unbind.
     */
    @BindView(R.id.tv_serial_number)
    TextView tv_serial_number;
    @BindView(R.id.tv_block_code)
    TextView tvBlockCode;
    @BindView(R.id.tv_polling_name)
    TextView tvPollingStationName;
    @BindView(R.id.tv_family_number)
    TextView tv_family_number;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_father_name)
    TextView tv_father_name;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_age)
    TextView tv_age;

    @BindView(R.id.iv_serial_number)
    SimpleDraweeView ivSerialNumber;
    @BindView(R.id.iv_family_number)
    SimpleDraweeView ivFamilyNumber;
    @BindView(R.id.iv_name)
    SimpleDraweeView ivName;
    @BindView(R.id.iv_father_name)
    SimpleDraweeView ivFatherName;
    /**
     * Bound to the id iv_cnic but typed as a TextView; the matched record's ID card number is
     * written into it as text.
     */
    @BindView(R.id.iv_cnic)
    TextView tvCNIC;
    @BindView(R.id.iv_address)
    SimpleDraweeView ivAddress;
    @BindView(R.id.iv_age)
    SimpleDraweeView ivAge;
    @BindView(R.id.search_result)
    ScrollView searchResult;
    @BindView(R.id.loading_screen)
    FrameLayout loadingScreen;


    /**
     * The framework recreates fragments through this no-argument constructor, so the ID travels in
     * the arguments bundle instead of a constructor parameter.
     */
    public UserDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment UserDetailFragment.
     */
    public static UserDetailFragment newInstance(String param1) {
        // Putting the value into setArguments lets it survive the fragment being recreated, when
        // onCreate reads it again.
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CNIC = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
         parentView = inflater.inflate(R.layout.fragment_user_detail, container, false);
        mLoading = parentView.findViewById(R.id.avi_loading);
        ivRetry = parentView.findViewById(R.id.iv_refresh);


        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding must happen before CNICSearch, because showLoading touches loadingScreen; since
        // this runs on every resume, the views are bound again each time.
        ButterKnife.bind(this,parentView);

        try {

            // The search is repeated on every resume; any exception it throws is only logged, with
            // the app's package description as the tag.
            CNICSearch(CNIC);
        } catch (Exception e) {

            Log.e(VoterApp.getInstance().getClass().getPackage().toString(), e.getMessage());
        }
    }


    /**
     * Shows the overlay, then does the network call off the UI thread and posts every view change
     * back to the UI thread. The overlay is hidden on each outcome except when an exception
     * escapes the background runnable.
     */
    void CNICSearch(final String query) {
        showLoading();

        VoterApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The query and token are concatenated without encoding; for a query of 12345 the
                // path is api/search?CNIC=12345&api_token= followed by the stored login's token.
                String search = "api/search?CNIC=" + query + "&api_token=" + VoterApp.getInstance().getLoginResponse().getUser().getApi_token();
                cnicResponse = restApiClient.GetCall(search, CNICResponse.class, false);
                // The response status chooses between the display runnable and the failure
                // runnable below.
                if (cnicResponse.isStatus()) {

                    VoterApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen that was left shows nothing; a resume searches again.
                            if (!isAdded() || isStateSaved()) return;
                            if (cnicResponse.isStatus()) {
                                if (cnicResponse.getVoterDetail() != null) {
                                    // compareTo(query) == 0 holds exactly when the two strings are
                                    // equal, so only exact ID matches are kept.
                                    Predicate<VoterDetails> voterDetailsPredicate = new Predicate<VoterDetails>() {

                                        @Override
                                        public boolean apply(VoterDetails input) {
                                            return input.getIdCardNumber().compareTo(query) == 0;
                                        }
                                    };
                                    // Guava's Collections2.filter returns a live filtered view
                                    // over the response list, so size() and the loop below each
                                    // walk the whole list again.
                                    Collection<VoterDetails> voterDetailsCollection = Collections2.filter(cnicResponse.getVoterDetail(), voterDetailsPredicate);
                                    if (voterDetailsCollection.size() > 0) {


                                        // The base URL comes from the first record of the full
                                        // list, not from the first match; with records [A, B]
                                        // where only B matches, A's image URL is used.
                                        VoterApp.getInstance().setBaseUrl(cnicResponse.getVoterDetail().get(0).getImg_url());

                                        // Every match writes into the same views, so with several
                                        // matches the last one stays on screen and
                                        // successFullLoading fires once per match.
                                        for (VoterDetails voterDetails : voterDetailsCollection) {

                                            // Urdu records are shown as text, the others as images
                                            ivAddress.setVisibility(voterDetails.getIsUrdu() == 1 ? View.GONE : View.VISIBLE);
                                            ivFatherName.setVisibility(voterDetails.getIsUrdu() == 1 ? View.GONE : View.VISIBLE);
                                            ivAge.setVisibility(voterDetails.getIsUrdu() == 1 ? View.GONE : View.VISIBLE);
                                            ivName.setVisibility(voterDetails.getIsUrdu() == 1 ? View.GONE : View.VISIBLE);
                                            ivSerialNumber.setVisibility(voterDetails.getIsUrdu() == 1 ? View.GONE : View.VISIBLE);
                                            // Image views test for 1 and text views test for 0, so
                                            // a flag of 2 leaves both sets visible and the branch
                                            // below treats that record as image mode.
                                            // ivFamilyNumber is not in this list and keeps its
                                            // previous visibility.
                                            tv_serial_number.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);
                                            tv_family_number.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);
                                            tv_name.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);
                                            tv_father_name.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);
                                            tv_address.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);
                                            tv_age.setVisibility(voterDetails.getIsUrdu() == 0 ? View.GONE : View.VISIBLE);

                                            if (voterDetails.getIsUrdu() == 1) {


                                                tv_serial_number.setText(voterDetails.getSerialNumber());
                                                tv_family_number.setText(voterDetails.getFamilyNumber());
                                                tv_name.setText(voterDetails.getName());
                                                tv_father_name.setText(voterDetails.getFatherName());
                                                tv_address.setText(voterDetails.getAddress());
                                                tv_age.setText(voterDetails.getAge());

                                            } else {

                                                // In image mode these fields hold image URIs and are
                                                // parsed as given. Only the family number is joined
                                                // to the base URL, and shown as text when that gives
                                                // no URL.
                                                ivSerialNumber.setImageURI(Uri.parse(voterDetails.getSerialNumber()));
                                                if (URLUtil.isValidUrl(VoterApp.getInstance().getBaseUrl() + "/" + voterDetails.getFamilyNumber())) {
                                                    ivFamilyNumber.setVisibility(View.VISIBLE);
                                                    ivFamilyNumber.setImageURI(Uri.parse(VoterApp.getInstance().getBaseUrl() + "/" + voterDetails.getFamilyNumber()));

                                                } else {
                                                    // tv_family_number was hidden above for image mode
                                                    // and is shown again here; ivFamilyNumber is not
                                                    // hidden in this branch.
                                                    tv_family_number.setVisibility(View.VISIBLE);
                                                    tv_family_number.setText(voterDetails.getFamilyNumber());

                                                }

                                                ivAddress.setImageURI(Uri.parse(voterDetails.getAddress()));
                                                ivFatherName.setImageURI(Uri.parse(voterDetails.getFatherName()));
                                                ivAge.setImageURI(Uri.parse(voterDetails.getAge()));
                                                ivName.setImageURI(Uri.parse(voterDetails.getName()));

                                            }

                                            // String.valueOf accepts any type and turns a null
                                            // into the text null.
                                            tvBlockCode.setText(String.valueOf(voterDetails.getBlockCode()));
                                            tvPollingStationName.setText(String.valueOf(voterDetails.getPolingName()));
                                            tvCNIC.setText(voterDetails.getIdCardNumber());
                                            searchResult.setVisibility(View.VISIBLE);

                                            if (userDetailEvent != null) {
                                                userDetailEvent.successFullLoading();
                                            }

                                        }
                                    } else {
                                        // No record matched the query: the result is hidden and a
                                        // message dialog is shown, but no listener callback is
                                        // made.
                                        searchResult.setVisibility(View.GONE);

                                        MessageDialogFragment.newInstance(
                                                "Record not found").show(getChildFragmentManager(), "");
                                    }

                                    // Reached after both the found and the not-found cases, so the
                                    // overlay is removed either way.
                                    stopLoading();
                                } else {
                                    // A successful status with a null record list is reported to
                                    // the host as an error.
                                    searchResult.setVisibility(View.GONE);
                                    stopLoading();
                                    userDetailEvent.onError();
                                }
                            } else {
                                searchResult.setVisibility(View.GONE);
                                stopLoading();
                                userDetailEvent.onError();
                            }
                        }
                    });
                } else {
                    VoterApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same guard as the success runnable, so no dialog is built for a
                            // fragment that is detached or has saved its state.
                            if (!isAdded() || isStateSaved()) return;
                            searchResult.setVisibility(View.GONE);
                            stopLoading();
                            // Only this message triggers the logout dialog; any other failure just
                            // hides the result and the overlay, with no callback.
                            if (cnicResponse.getMessage().contains("Unauthenticated")) {
                                // Not cancelable, so back presses and outside touches cannot
                                // dismiss it; OK and the dismiss listener both clear the login and
                                // open LoginActivity.
                                new AlertDialog.Builder(getContext())
                                        .setTitle("Error!")
                                        .setMessage("You session is expired please login again")
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dismiss that follows OK must not do it all again.
                                                ((AlertDialog) dialog).setOnDismissListener(null);
                                                // The stored login is cleared before LoginActivity
                                                // starts, and the host activity is finished so the
                                                // user cannot return to it.
                                                VoterApp.getInstance().clearLogin();
                                                startActivity(new Intent(getContext(), LoginActivity.class));
                                                getActivity().finish();
                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Handles any dismissal that does not come through
                                                // OK, with the same logout steps, because the OK
                                                // handler removes this listener first.
                                                VoterApp.getInstance().clearLogin();
                                                startActivity(new Intent(getContext(), LoginActivity.class));
                                                getActivity().finish();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * hideError hides the overlay first, then it is shown again here. The try block catches the
     * NullPointerException when the views are not bound yet and logs it.
     */
    void showLoading() {
        try {

            hideError();
            mLoading.setVisibility(View.VISIBLE);
            loadingScreen.setVisibility(View.VISIBLE);
            mLoading.show();
        } catch (Exception e) {

            Log.e(VoterApp.getInstance().getClass().getPackage().toString(), e.getMessage());
        }
    }

    /**
     * INVISIBLE keeps the overlay's layout space, unlike the GONE used for searchResult.
     */
    void stopLoading() {
        try {
            loadingScreen.setVisibility(View.INVISIBLE);
            mLoading.hide();
        } catch (Exception e) {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(), e.getMessage());


        }
    }

    /**
     * Hides the overlay and shows the retry button. It has no try block, so it needs mLoading and
     * ivRetry from onCreateView to be set.
     */
    void showError() {
        stopLoading();
        ivRetry.setVisibility(View.VISIBLE);
        mLoading.hide();
    }

    /**
     * Hides the retry button, the overlay and the indicator; showLoading calls this first.
     */
    void hideError() {
        try {

            ivRetry.setVisibility(View.GONE);
            loadingScreen.setVisibility(View.INVISIBLE);
            mLoading.hide();
        } catch (Exception e) {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(), e.getMessage());

        }
    }


    /**
     * The listener is held until it is replaced; passing null stops success callbacks.
     */
    public void setUserDetailEvent(UserDetailEvent userDetailEvent) {
        this.userDetailEvent = userDetailEvent;
    }

    /**
     * Sends the whole record list from the last response, not only the matching records; before
     * any response exists, the exception is caught and only logged.
     */
    @OnClick(R.id.cv_family_number)
    public void onFamilyNumberClick(){

        try {
            Intent intent = new Intent(getActivity(), FamilyDetailActivity.class);
            intent.putExtra(FamilyDetailActivity.ARG_PARAM, cnicResponse.getVoterDetail());
            startActivity(intent);
        } catch (Exception e) {
            Log.e(VoterApp.getInstance().getClass().getPackage().toString(), e.getMessage());

        }
    }
    /**
     * successFullLoading fires once per matching record; onError fires when the record list is
     * null or the status check on the UI thread fails.
     */
    public interface UserDetailEvent {
        void successFullLoading();
        void onError();
    }

}
