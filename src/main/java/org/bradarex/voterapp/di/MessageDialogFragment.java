/*
 * Builds an AlertDialog whose message is kept in the fragment's arguments, with an OK button that
 * only dismisses it.
 */
package org.bradarex.voterapp.di;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows one message with an OK button.
 */
public class MessageDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "param-message";

    /**
     * The message goes into the arguments bundle and not a field, so it survives the system
     * recreating the fragment.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A positive button with a null listener still dismisses the dialog when tapped.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
