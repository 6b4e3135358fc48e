/*
 * Shows a message with an OK button; showMessage builds the dialog and shows it through the given
 * fragment manager.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message with an OK button.
 */
public class MessageDialog extends DialogFragment {

    public static void showMessage(FragmentManager fm, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        // Keeping the message in the arguments lets the dialog rebuild its text when it is
        // recreated, such as after rotation.
        dialog.setArguments(args);
        dialog.show(fm, MessageDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener means OK just dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
