package org.bradarex.voterapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bradarex.voterapp.rest.LoginResponse;

/**
 * The application: keeps the stored login and the image base URL, and runs work off and on the
 * main thread for the screens.
 */
public class VoterApp extends Application {
    private static final String PREFS = "voter-app";
    private static final String KEY_LOGIN = "login-response";
    private static VoterApp instance;

    private final ExecutorService background = Executors.newCachedThreadPool();
    private Handler mainHandler;
    private String baseUrl;

    public static VoterApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // SimpleDraweeView needs Fresco before any layout that holds one is inflated.
        Fresco.initialize(this);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The stored login, kept in SharedPreferences so that a session survives a restart; null when
     * nobody is logged in.
     */
    public LoginResponse getLoginResponse() {
        String json = preferences().getString(KEY_LOGIN, null);
        return json == null ? null : new Gson().fromJson(json, LoginResponse.class);
    }

    public void setLoginResult(LoginResponse loginResponse) {
        preferences().edit().putString(KEY_LOGIN, new Gson().toJson(loginResponse)).apply();
    }

    public void clearLogin() {
        preferences().edit().remove(KEY_LOGIN).apply();
    }

    public void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
