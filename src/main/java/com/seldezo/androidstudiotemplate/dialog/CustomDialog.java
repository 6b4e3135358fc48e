/*
 * Builds a plain Dialog from a caller-chosen layout, filling whichever of the title, message and
 * button views the layout has. The setters only store values, and onCreateDialog reads them.
 * onSaveInstanceState keeps all of them except the listener, so a recreated dialog draws the same.
 * Each button tap hands a CustomAction with its number to the listener and then dismisses the
 * dialog.
 */
package com.seldezo.androidstudiotemplate.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldezo.androidstudiotemplate.R;

/**
 * A dialog drawn from the layout given by setResouce. The layout may hold dialog_title,
 * dialog_message and the buttons dialog_button_positive (action 0), dialog_button_negative
 * (action 1) and dialog_button_browser (action 2); a tap reports the action and closes the
 * dialog.
 */
public class CustomDialog extends DialogFragment {

    public interface onClickCustomDialogListener {
        void onClickCustomDialog(CustomAction action);
    }

    public static class CustomAction {
        /**
         * 0 is positive, 1 negative and 2 browser, as set in onCreateDialog.
         */
        public int action;

        CustomAction(int action) {
            this.action = action;
        }
    }

    /**
     * Zero in any of these ints means not set; mResource must be set before the dialog is shown,
     * since zero is no layout.
     */
    private int mResource;
    private String mMessage;
    private int mMessageId;
    private int mTitleId;
    private int mPosiBtnImageRId;
    /**
     * The listener is not kept in the saved state: after recreation it is null until set again,
     * and taps then only close the dialog.
     */
    private onClickCustomDialogListener mListener;

    public void setResouce(int layoutResource) {
        mResource = layoutResource;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessage(int messageId) {
        mMessageId = messageId;
    }

    public void setTitle(int titleId) {
        mTitleId = titleId;
    }

    public void setPosiBtnImageRId(int drawableId) {
        mPosiBtnImageRId = drawableId;
    }

    public void setOnClickCustomDialog(onClickCustomDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the values saved in onSaveInstanceState, key for key.
            mResource = savedInstanceState.getInt("resource");
            mMessage = savedInstanceState.getString("message");
            mMessageId = savedInstanceState.getInt("messageId");
            mTitleId = savedInstanceState.getInt("titleId");
            mPosiBtnImageRId = savedInstanceState.getInt("posiBtnImageRId");
        }
        Dialog dialog = new Dialog(requireContext());
        // The layout is inflated without a parent, and it becomes the root once set as the
        // Dialog's content view.
        View view = LayoutInflater.from(getContext()).inflate(mResource, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        if (title != null && mTitleId != 0) {
            title.setText(mTitleId);
        }
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        if (message != null) {
            // Text takes priority over the id: with both set the string is shown, and with neither
            // the message is empty.
            message.setText(mMessage != null ? mMessage : mMessageId != 0 ? getString(mMessageId) : "");
        }
        View positive = view.findViewById(R.id.dialog_button_positive);
        if (positive != null && mPosiBtnImageRId != 0) {
            // A zero drawable keeps the layout's own background.
            positive.setBackgroundResource(mPosiBtnImageRId);
        }
        setAction(view, R.id.dialog_button_positive, 0);
        setAction(view, R.id.dialog_button_negative, 1);
        setAction(view, R.id.dialog_button_browser, 2);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resource", mResource);
        outState.putString("message", mMessage);
        outState.putInt("messageId", mMessageId);
        outState.putInt("titleId", mTitleId);
        outState.putInt("posiBtnImageRId", mPosiBtnImageRId);
    }

    private void setAction(View view, int buttonId, final int action) {
        View button = view.findViewById(buttonId);
        // Layouts without this button are skipped.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickCustomDialog(new CustomAction(action));
                    }
                    // The listener runs before dismiss, while the dialog is still showing.
                    dismiss();
                }
            });
        }
    }
}
