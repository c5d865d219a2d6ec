package org.bradarex.voterapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.facebook.soloader.SoLoader;

/**
 * Gives the Robolectric host what a device has before VoterApp starts: Fresco's native loader in
 * test mode (the host has no native library folder) and a camera for the QR reader views.
 */
public class TestVoterApp extends VoterApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        super.onCreate();
    }
}
