/*
 * Signs a user in, stores the login and moves to AdvanceSearch; a screen opened while a login is
 * already stored goes straight there. The @OnTextChanged handlers, attached in onResume and
 * detached in onPause, keep credentials in step with the two fields. The sign-in button and the
 * retry icon both check the camera permission first. They call attemptLogin once it is held, or
 * after the permission dialog returns. attemptLogin posts the credentials as JSON on a background
 * thread and switches among three view states (form, loading, and error with retry) through the
 * show and hide helpers.
 */
package org.bradarex.voterapp.ativity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.client.RestApiClient;
import org.bradarex.voterapp.di.MessageDialogFragment;
import org.bradarex.voterapp.model.Credentials;
import org.bradarex.voterapp.rest.LoginResponse;

public class LoginActivity extends AppCompatActivity {
    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private View mFrameLayout;
    private AVLoadingIndicatorView mLoading;
    private ConstraintLayout mLoginForm;
    private ImageButton ivRetry;
    RestApiClient restApiClient;
    Credentials credentials;
    Unbinder unbinder;
    /**
     * Request code used for the camera permission request and checked again in
     * onRequestPermissionsResult.
     */
    private int  MY_PERMISSIONS_CAMERA = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mPasswordView =  findViewById(R.id.password);
        // Done or Enter on the password field is reported as handled and does not start a login;
        // other actions fall through to the default handling.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    return true;
                }
                return false;
            }
        });

        mFrameLayout = findViewById(R.id.loading_screen);
        mLoading = findViewById(R.id.avi_loading);
         ivRetry = findViewById(R.id.iv_refresh);
        mLoginForm = findViewById(R.id.login_form);
        restApiClient = new RestApiClient();
        credentials = new Credentials();
        Button mEmailSignInButton =  findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login only proceeds here once the camera permission is held; otherwise the
                // request goes out and onRequestPermissionsResult continues the login.
                if (ContextCompat.checkSelfPermission(LoginActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_CAMERA);
                } else {
                    // Permission has already been granted
                    attemptLogin();
                }
            }
        });
        // The retry icon, shown by showError, runs the same permission check and login as the
        // sign-in button.
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(LoginActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_CAMERA);
                } else {
                    // Permission has already been granted
                    attemptLogin();
                }
            }
        });
        // A login response already stored means the user is signed in, so this screen closes and
        // the search screen opens; the listeners above are set up either way.
        if(VoterApp.getInstance().getLoginResponse()!=null){
            finish();
            Intent intent = new Intent(LoginActivity.this, AdvanceSearch.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * Attempts to sign in with the entered credentials.
     * If the email or password is missing, a warning is shown
     * and no login attempt is made.
     */

    void attemptLogin() {
        // Check that an email was entered.
        if (TextUtils.isEmpty(credentials.getEmail())) {
            // Values come from credentials, which the text-change handlers fill, not from reading
            // the fields here.
            MessageDialogFragment.newInstance("Please enter email").show(getSupportFragmentManager(), "Warning Dialog");
            return;
        }

        // Check that a password was entered.
        if (TextUtils.isEmpty(credentials.getPassword())) {
            MessageDialogFragment.newInstance("Please enter password").show(getSupportFragmentManager(), "Warning Dialog");
            return;
        }
        // Past the checks, the form is hidden behind the loading overlay until one of the outcomes
        // below changes the view state.
        showLoading();
        VoterApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {

                // The request is made off the UI thread, with credentials serialized by Gson as
                // the request body.
                final LoginResponse loginResponse = restApiClient.PostCall("api/login", new Gson().toJson(credentials), LoginResponse.class ,false);
                if (loginResponse.isStatus()) {
                    if (loginResponse.getUser() != null) {
                        // A user id of 0 is treated as a failed login even with a true status, and
                        // the server's message is shown with the retry state.
                        if (loginResponse.getUser().getId() != 0) {
                            // Storing the response is what later lets onCreate skip the form and
                            // lets AdvanceSearch read the API token.
                            VoterApp.getInstance().setLoginResult(loginResponse);
                            LoginActivity.this.finish();
                            Intent intent = new Intent(LoginActivity.this, AdvanceSearch.class);
                            startActivity(intent);
                        } else {
                            VoterApp.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError();
                                    MessageDialogFragment.newInstance(loginResponse.getMessage()).show(getSupportFragmentManager(), "Warning Dialog");
                                    return;
                                }
                            });
                        }
                    } else {
                        // A true status without a user object shows a generic retry message.
                        VoterApp.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                                MessageDialogFragment.newInstance("Please try again").show(getSupportFragmentManager(), "Warning Dialog");
                                return;
                            }
                        });
                    }
                } else {
                    // A false status returns to the form rather than the retry state, with the
                    // server's message in a dialog.
                    VoterApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogFragment.newInstance(loginResponse.getMessage()).show(getSupportFragmentManager(), "Warning Dialog");
                            stopLoading();
                            return;
                        }
                    });
                }
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Binding attaches the @OnTextChanged handlers that fill credentials; onPause removes them.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unbinder is set in onResume, which runs before onPause, so it is not null here; after
        // unbinding, credentials keep the last typed values.
        unbinder.unbind();
    }

    /**
     * Loading state: overlay and indicator visible, form and retry icon hidden through hideError.
     */
    void showLoading(){
        hideError();
        mLoginForm.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.show();
    }
    /**
     * Back to the form; the retry icon is not touched here and stays as it was.
     */
    void stopLoading(){
        mFrameLayout.setVisibility(View.GONE);
        mLoginForm.setVisibility(View.VISIBLE);
        mLoading.hide();
    }
    /**
     * Error state: stopLoading runs first and its form and overlay settings are then reversed,
     * ending with overlay and retry icon visible, form hidden and indicator stopped.
     */
    void showError(){
        stopLoading();
        mLoginForm.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
        ivRetry.setVisibility(View.VISIBLE);
        mLoading.hide();
    }
    void hideError(){

        mFrameLayout.setVisibility(View.GONE);
        ivRetry.setVisibility(View.GONE);
        mLoginForm.setVisibility(View.VISIBLE);
        mLoading.hide();
    }
    @OnTextChanged(R.id.email)
    public void onEmailChange(CharSequence s, int start, int before, int count){
        // Each change stores the field's whole current text, so credentials matches the field
        // while the handlers are bound.
        credentials.setEmail(s.toString());


    }
    @OnTextChanged(R.id.password)
    public void onPasswordChange(CharSequence s, int start, int before, int count){
        credentials.setPassword(s.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is checked: the login is attempted whether the permission was
        // granted or denied.
        if(requestCode==MY_PERMISSIONS_CAMERA){
            attemptLogin();
        }
    }
}
