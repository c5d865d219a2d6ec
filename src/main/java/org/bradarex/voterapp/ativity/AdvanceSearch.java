/*
 * Searches voters by CNIC, lists the matches, and opens a detail screen for the row the user taps.
 * onSearchClick shows a loading overlay and clears the adapter's list. On a background thread it
 * then sends the entered text and the stored login token to the search endpoint. Each result is
 * applied back on the UI thread as a toast, a filled list, or, for an expired session, a dialog
 * that clears the login and returns to LoginActivity. A key listener and a separator button insert
 * dashes while the number is typed, and the menu opens MainActivity.
 */
package org.bradarex.voterapp.ativity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.adapter.AdvanceSearchResultAdapter;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.model.VoterDetails;
import org.bradarex.voterapp.rest.CNICResponse;

public class AdvanceSearch extends AppCompatActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    RestApiClient restApiClient;
    AdvanceSearchResultAdapter resultAdapter;
    @BindView(R.id.loading_screen)
    FrameLayout loadingScreen;
    @BindView(R.id.navigation)
    ImageView imageView;
    /**
     * State kept across calls to appendCnicSeparator so that one keystroke, which can arrive as more
     * than one key event, appends at most one separator.
     */
    boolean discardValue,hasAppend;

    /**
     * The REST client is created with the activity object, before onCreate, so it already exists
     * when the first search runs.
     */
    public AdvanceSearch() {
        restApiClient = new RestApiClient();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        ButterKnife.bind(this);
        // The adapter starts empty; onSearchClick later fills and clears its voterDetails list
        // directly, and a row click passes its position to onItemClick.
        resultAdapter = new AdvanceSearchResultAdapter(new ArrayList<VoterDetails>(), new AdvanceSearchResultAdapter.CNICClickEvents() {
            @Override
            public void onClick(int position) {
                onItemClick(position);
            }
        });
        recyclerView.setAdapter(resultAdapter);
        // Every key event on the search field goes through appendCnicSeparator first; it always
        // returns false, so the field still handles the key itself.
        etSearch.setOnKeyListener(this::appendCnicSeparator);
        setTitle("Search CNIC");



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.advance_search, menu);
        return true;
    }

    /**
     * Opens the scanner screens: CNIC lookup, or marking a voter as voted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra is true only for the mark-voted item; every other item opens MainActivity with
        // false, and each selection is reported as handled.
        intent.putExtra(MainActivity.EXTRA_MARK_VOTED, item.getItemId() == R.id.menu_mark_voted);
        startActivity(intent);
        return true;
    }

    /**
     * Adds a dash once the typed number reaches a separator position. Only every other call is
     * acted on, tracked by discardValue, and hasAppend stops two acted calls in a row from both
     * adding a dash.
     */
    protected boolean appendCnicSeparator(View view, int keyCode, KeyEvent event) {
        EditText etField = (EditText)view;
        if(!discardValue){
            discardValue = true;
            if(!hasAppend){
                String testString = etField.getText().toString();
                // Positions 5 and 13 give the dash layout: with text 12345 the field becomes
                // 12345-, and after seven more digits, 12345-1234567 with 13 characters, a second
                // dash follows.
                if(testString.length()==5 || testString.length()==13){
                    etField.getText().append("-");
                    hasAppend = true;
                }
            }else {
                // The acted call after an append only clears the flag and never appends, even if
                // the length is 5 or 13 at that point.
                hasAppend = false;
            }
        }else {
            discardValue = false;
        }
        return false;
    }
    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view a new View is
     * made, so getWindowToken is never called on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @OnClick(R.id.btn_search)
    void onSearchClick(){
        // The overlay stays visible until one of the result branches below hides it on the UI
        // thread.
        loadingScreen.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        // Old results are cleared first so they do not mix with the new matches. The list is only
        // changed on the UI thread, and the RecyclerView is told of each change.
        resultAdapter.voterDetails.clear();
        resultAdapter.notifyDataSetChanged();
        VoterApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                String cnic = etSearch.getText().toString();
                // The entered text goes into the query unchanged, dashes included, and the token
                // comes from the stored login response.
                String url = "api/search-cnic?CNIC="+cnic+"&api_token="+VoterApp.getInstance().getLoginResponse().getUser().getApi_token();
                final CNICResponse cnicResponse = restApiClient.GetCall(url, CNICResponse.class ,false);
                if(cnicResponse.isStatus()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingScreen.setVisibility(View.GONE);
                        }
                    });

                    if(cnicResponse.getVoterDetail()==null || cnicResponse.getVoterDetail().size()==0){
                        showMessageOnHandler("No Record Found");
                    }else {
                        // The first match's image URL becomes the app's base URL before the list
                        // is shown.
                        VoterApp.getInstance().setBaseUrl(cnicResponse.getVoterDetail().get(0).getImg_url());

                        runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultAdapter.voterDetails.addAll(cnicResponse.getVoterDetail());
                            // The navigation image is hidden while the list has rows and shown
                            // when it is empty.
                            if(resultAdapter.getItemCount()>0){
                                imageView.setVisibility(View.GONE);
                            }else {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            resultAdapter.notifyDataSetChanged();
                        }
                    });
                    }
                }else {
                    // A failed status is split by its message: any message without Unauthenticated
                    // is shown as a toast, and one containing it is treated as an expired session.
                    if(!cnicResponse.getMessage().contains("Unauthenticated")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingScreen.setVisibility(View.GONE);
                                Toast.makeText(AdvanceSearch.this, cnicResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(cnicResponse.getMessage().contains("Unauthenticated")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingScreen.setVisibility(View.GONE);
                                // Back and outside taps do not close this dialog; OK and the
                                // dismiss listener both clear the stored login, open LoginActivity
                                // and finish this screen.
                                new AlertDialog.Builder(AdvanceSearch.this)
                                        .setTitle("Error!")
                                        .setMessage("You session is expired please login again")
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dismiss that follows OK must not do it all again.
                                                ((AlertDialog) dialog).setOnDismissListener(null);
                                                VoterApp.getInstance().clearLogin();
                                                startActivity(new Intent(AdvanceSearch.this,LoginActivity.class));
                                                finish();
                                            }
                                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        VoterApp.getInstance().clearLogin();
                                        startActivity(new Intent(AdvanceSearch.this,LoginActivity.class));
                                        finish();
                                    }
                                })
                                        .show();
                            }
                        });
                    }

                }
            }
        });
    }
    /**
     * Posts a long toast from the background search thread to the UI thread; the search uses it
     * only for an empty result.
     */
    private void showMessageOnHandler(String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AdvanceSearch.this,message,Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Opens the detail screen for the tapped row, passing that voter's ID card number under the
     * CNIC key that UsetDetailActivity reads.
     */
    void onItemClick(int position){
        Intent intent = new Intent(this,UsetDetailActivity.class);
        intent.putExtra("CNIC",resultAdapter.voterDetails.get(position).getIdCardNumber());
        startActivity(intent);
    }

    @OnClick(R.id.btn_separator)
    public void onSeparatorClick(){
        // Appends a dash at the end of the text, wherever the cursor is, without touching the
        // flags the key listener keeps.
        etSearch.append("-");
    }
}
